package com.mivato.jmessagemodule.callback;

/**
 * SDK 异步操作的回调，在主线程回调
 */
public interface JMCallback<T> {
    void onSuccess(T data);

    void onFailure(Exception e);
}
