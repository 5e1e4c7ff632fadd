package com.mivato.jmessagemodule.db.dbmodule.dao;

import com.mivato.jmessagemodule.db.dbmodule.condition.QueryCondition;

import java.util.List;

/**
 * 单表操作。以 @Id 字段为主键；int 主键为 0 表示未设置，插入时自增并写回 bean
 */
public interface IBaseDao<T> {

    boolean existsById(Object id);

    /**
     * 插入，自增主键写回 bean
     *
     * @return 新行的 rowid，失败为 -1
     */
    long insert(T bean);

    /**
     * 按主键插入或替换；自增主键未设置时等同 insert
     */
    long save(T bean);

    /**
     * 按主键更新
     *
     * @return 更新的行数
     */
    int update(T bean);

    T selectById(Object id);

    int deleteById(Object id);

    /**
     * 删除同时满足所有条件的行，没有条件时删除全部
     *
     * @return 删除的行数
     */
    int delete(QueryCondition... conditions);

    /**
     * @return 第一条满足条件的记录，没有时为 null
     */
    T select(QueryCondition condition);

    /**
     * @param condition 为 null 时查询全部
     */
    List<T> selectList(QueryCondition condition);
}
