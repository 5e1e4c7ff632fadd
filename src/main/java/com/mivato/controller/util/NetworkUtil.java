package com.mivato.controller.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.mivato.networkmodule.util.ServerAddress;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;

/**
 * 网络状态
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 在工作线程 ping 该地址（最多 count 次，每次 timeoutSeconds 秒），结果在主线程回调；
     * 地址经过 ServerAddress，设置了 mivato.server 时 ping 的是替身服务器所在的主机
     */
    public static void ping(final String ip, final int count, final int timeoutSeconds, final IOnPingCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean reachable = false;
                try {
                    String host = URI.create(ServerAddress.url("http://" + ip + "/")).getHost();
                    for (int i = 0; i < count && !reachable; i++) {
                        reachable = InetAddress.getByName(host).isReachable(timeoutSeconds * 1000);
                    }
                } catch (IOException | IllegalArgumentException e) {
                    reachable = false;
                }
                final boolean success = reachable;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }, "ping").start();
    }

    public interface IOnPingCallback {
        void onSuccess();

        void onFailure();
    }
}
