package com.mivato.jmessagemodule.util;

import com.mivato.jmessagemodule.callback.JMCallback;

/**
 * 投递到主线程的成功回调，callback 为 null 时什么都不做
 */
public class SuccessRunnable<T> implements Runnable {
    private final JMCallback<T> mCallback;
    private final T mData;

    public SuccessRunnable(JMCallback<T> callback, T data) {
        mCallback = callback;
        mData = data;
    }

    @Override
    public void run() {
        if (mCallback != null) {
            mCallback.onSuccess(mData);
        }
    }
}
