package com.mivato.jmessagemodule.cache;

/**
 * 内存 + 数据库两级缓存，读写规则由子类决定
 */
public abstract class AbsDoubleCache<K, V> implements ICache<K, V> {
    private final MemoryCache<K, V> mMemoryCache;
    private final AbsDatabaseCache<K, V> mDatabaseCache;

    public AbsDoubleCache(MemoryCache<K, V> memoryCache, AbsDatabaseCache<K, V> databaseCache) {
        mMemoryCache = memoryCache;
        mDatabaseCache = databaseCache;
    }

    public MemoryCache<K, V> getMemoryCache() {
        return mMemoryCache;
    }

    public AbsDatabaseCache<K, V> getDatabaseCache() {
        return mDatabaseCache;
    }
}
