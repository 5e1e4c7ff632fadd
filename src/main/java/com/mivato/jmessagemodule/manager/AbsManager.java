package com.mivato.jmessagemodule.manager;

import android.os.Handler;
import android.os.Looper;

import com.mivato.jmessagemodule.cache.ICache;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 管理器基类：连接、缓存、主线程 Handler 和后台线程池（每个管理器一个，耗时重试不会挡住别的管理器）
 */
public abstract class AbsManager<K, V> {
    private final XMPPTCPConnection mXMPPTCPConnection;
    private final ICache<K, V> mCache;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutorService = Executors.newCachedThreadPool();

    public AbsManager(XMPPTCPConnection connection, ICache<K, V> cache) {
        mXMPPTCPConnection = connection;
        mCache = cache;
    }

    public ICache<K, V> getCache() {
        return mCache;
    }

    public XMPPTCPConnection getXMPPTCPConnection() {
        return mXMPPTCPConnection;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public ExecutorService getExecutorService() {
        return mExecutorService;
    }
}
