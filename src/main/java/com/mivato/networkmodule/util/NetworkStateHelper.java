package com.mivato.networkmodule.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态：init 之后监听网络变化并通知回调
 */
public enum NetworkStateHelper {
    SINGLETON;

    public enum State {
        NONE, MOBILE, WIFI, OTHER
    }

    public interface Callback {
        void onNetworkStateChanged(State state);
    }

    private final List<Callback> mCallbacks = new CopyOnWriteArrayList<>();
    private Context mContext;
    private State mState = State.OTHER;

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mState = readState();
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                State state = readState();
                if (state != mState) {
                    mState = state;
                    for (Callback callback : mCallbacks) {
                        callback.onNetworkStateChanged(state);
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private State readState() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return State.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return State.WIFI;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? State.MOBILE : State.OTHER;
    }

    public boolean isAvailable() {
        if (mContext == null) {
            return true;
        }
        mState = readState();
        return mState != State.NONE;
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }
}
