package com.mivato.jmessagemodule.db.dbmodule;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivato.dbmodule.DatabaseHelper;
import com.mivato.dbmodule.util.SqlUtil;
import com.mivato.jmessagemodule.db.dbmodule.dao.BaseDao;
import com.mivato.jmessagemodule.db.dbmodule.dao.IBaseDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库入口（单例）。每次 init 关闭旧库，按新的库名打开，并丢弃旧的 DAO
 */
public class DatabaseManager {
    private static final DatabaseManager INSTANCE = new DatabaseManager();

    private volatile DatabaseHelper mHelper;
    private final Map<Class<?>, IBaseDao<?>> mDaoMap = new HashMap<>();

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String dbName, int version, Class<?>... beanClasses) {
        if (mHelper != null) {
            mHelper.close();
        }
        mDaoMap.clear();
        mHelper = new DatabaseHelper(context.getApplicationContext(), dbName, version, beanClasses) {
            @Override
            public void create(SQLiteDatabase db) {
            }

            @Override
            public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // 建表语句带 IF NOT EXISTS，升级时补建新增的表
                for (Class<?> cls : getClassArray()) {
                    db.execSQL(SqlUtil.getCreateTableSql(cls));
                }
            }
        };
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> IBaseDao<T> getDaoByClass(Class<T> cls) {
        IBaseDao<T> dao = (IBaseDao<T>) mDaoMap.get(cls);
        if (dao == null) {
            dao = new BaseDao<>(helper(), cls);
            mDaoMap.put(cls, dao);
        }
        return dao;
    }

    /**
     * @return 第一行转成的 T，没有结果时为 null
     */
    public <T> T rawQuery(String sql, Class<T> cls) {
        List<T> list = rawQueryList(sql, cls);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> rawQueryList(String sql, Class<T> cls) {
        try (Cursor cursor = helper().getReadableDatabase().rawQuery(sql, null)) {
            return CursorMapper.toList(cursor, cls);
        }
    }

    public List<Map<String, Object>> rawQuery(String sql) {
        try (Cursor cursor = helper().getReadableDatabase().rawQuery(sql, null)) {
            return CursorMapper.toMaps(cursor);
        }
    }

    private DatabaseHelper helper() {
        DatabaseHelper helper = mHelper;
        if (helper == null) {
            throw new IllegalStateException("DatabaseManager.init has not been called");
        }
        return helper;
    }
}
