package com.mivato.jmessagemodule.cache;

import java.util.Collection;

/**
 * 键值缓存
 */
public interface ICache<K, V> {
    void put(K key, V value);

    V get(K key);

    V remove(K key);

    Collection<V> getValues();
}
