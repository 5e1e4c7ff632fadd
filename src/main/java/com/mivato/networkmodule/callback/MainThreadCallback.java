package com.mivato.networkmodule.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * 把结果转到主线程再交给被包装的回调；回调为 null 时结果丢弃（如登录统计）
 */
public class MainThreadCallback<T> implements Callback<T> {
    private final Callback<T> mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public MainThreadCallback(Callback<T> callback) {
        mCallback = callback;
    }

    @Override
    public void onSuccess(T data) {
        if (mCallback != null) {
            mHandler.post(() -> mCallback.onSuccess(data));
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (mCallback != null) {
            mHandler.post(() -> mCallback.onFailure(e));
        }
    }
}
