package com.mivato.jmessagemodule.util;

import com.mivato.jmessagemodule.callback.JMCallback;

/**
 * 投递到主线程的失败回调，callback 为 null 时什么都不做
 */
public class FailureRunnable<T> implements Runnable {
    private final JMCallback<T> mCallback;
    private final Exception mException;

    public FailureRunnable(JMCallback<T> callback, Exception exception) {
        mCallback = callback;
        mException = exception;
    }

    @Override
    public void run() {
        if (mCallback != null) {
            mCallback.onFailure(mException);
        }
    }
}
