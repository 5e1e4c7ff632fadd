package com.mivato.jmessagemodule.cache;

/**
 * 数据库缓存，子类在字段初始化时取得 DAO，因此要在 DatabaseManager.init 之后创建
 */
public abstract class AbsDatabaseCache<K, V> implements ICache<K, V> {
}
