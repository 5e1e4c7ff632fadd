package com.mivato.networkmodule.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * 把结果转到主线程再交给被包装的回调
 */
public class MainThreadCallback<T> implements Callback<T> {
    private final Callback<T> mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MainThreadCallback(Callback<T> callback) {
        mCallback = callback;
    }

    @Override
    public void onSuccess(T data) {
        mHandler.post(() -> mCallback.onSuccess(data));
    }

    @Override
    public void onFailure(Exception e) {
        mHandler.post(() -> mCallback.onFailure(e));
    }
}
