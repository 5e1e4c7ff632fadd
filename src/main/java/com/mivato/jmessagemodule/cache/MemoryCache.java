package com.mivato.jmessagemodule.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存，可多线程读写；null 键或值不保存
 */
public class MemoryCache<K, V> implements ICache<K, V> {
    private final Map<K, V> mMap = new ConcurrentHashMap<>();

    @Override
    public void put(K key, V value) {
        if (key == null || value == null) {
            return;
        }
        mMap.put(key, value);
    }

    @Override
    public V get(K key) {
        return key == null ? null : mMap.get(key);
    }

    @Override
    public V remove(K key) {
        return key == null ? null : mMap.remove(key);
    }

    /**
     * @return 当前值的副本
     */
    @Override
    public Collection<V> getValues() {
        return new ArrayList<>(mMap.values());
    }
}
