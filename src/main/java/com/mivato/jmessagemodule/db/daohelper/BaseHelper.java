package com.mivato.jmessagemodule.db.daohelper;

/**
 * DaoHelper 的公共父类，DaoHelperManager 按 bean 类型保存
 */
public abstract class BaseHelper {
}
