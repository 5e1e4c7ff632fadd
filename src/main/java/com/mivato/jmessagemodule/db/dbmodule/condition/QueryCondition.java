package com.mivato.jmessagemodule.db.dbmodule.condition;

/**
 * 查询条件：一段带 ? 占位符的 SQL 条件及其参数
 */
public abstract class QueryCondition {

    public abstract String getSelection();

    public abstract String[] getSelectionArgs();
}
