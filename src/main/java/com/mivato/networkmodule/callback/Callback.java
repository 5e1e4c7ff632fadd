package com.mivato.networkmodule.callback;

/**
 * 请求结果回调，在主线程回调
 */
public interface Callback<T> {
    void onSuccess(T data);

    void onFailure(Exception e);
}
