package com.mivato.jmessagemodule.db.dbmodule.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivato.dbmodule.util.SqlUtil;
import com.mivato.jmessagemodule.db.dbmodule.CursorMapper;
import com.mivato.jmessagemodule.db.dbmodule.condition.QueryCondition;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * IBaseDao 的反射实现，所有值都以参数传给 SQLite
 */
public class BaseDao<T> implements IBaseDao<T> {
    private final SQLiteOpenHelper mHelper;
    private final Class<T> mClass;
    private final String mTable;
    private final Field mIdField;
    private final boolean mAutoIncrement;
    private final List<Field> mColumns;

    public BaseDao(SQLiteOpenHelper helper, Class<T> cls) {
        mHelper = helper;
        mClass = cls;
        mTable = SqlUtil.getTableName(cls);
        mIdField = SqlUtil.getIdField(cls);
        mAutoIncrement = SqlUtil.isAutoIncrement(mIdField);
        mColumns = SqlUtil.getColumnFields(cls);
    }

    @Override
    public boolean existsById(Object id) {
        if (id == null) {
            return false;
        }
        try (Cursor cursor = mHelper.getReadableDatabase().query(mTable, new String[]{mIdField.getName()},
                idSelection(), new String[]{id.toString()}, null, null, null, "1")) {
            return cursor.moveToFirst();
        }
    }

    @Override
    public long insert(T bean) {
        return insert(bean, SQLiteDatabase.CONFLICT_NONE);
    }

    @Override
    public long save(T bean) {
        return insert(bean, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private long insert(T bean, int conflict) {
        ContentValues values = toValues(bean);
        boolean generate = mAutoIncrement && isUnset(values.get(mIdField.getName()));
        if (generate) {
            values.remove(mIdField.getName());
        }
        long rowId;
        try {
            rowId = mHelper.getWritableDatabase().insertWithOnConflict(mTable, null, values, conflict);
        } catch (SQLiteConstraintException e) {
            return -1;
        }
        if (generate && rowId != -1) {
            try {
                Class<?> type = mIdField.getType();
                mIdField.set(bean, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return rowId;
    }

    @Override
    public int update(T bean) {
        ContentValues values = toValues(bean);
        Object id = values.get(mIdField.getName());
        values.remove(mIdField.getName());
        return mHelper.getWritableDatabase().update(mTable, values, idSelection(), new String[]{String.valueOf(id)});
    }

    @Override
    public T selectById(Object id) {
        if (id == null) {
            return null;
        }
        List<T> list = query(idSelection(), new String[]{id.toString()}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public int deleteById(Object id) {
        if (id == null) {
            return 0;
        }
        return mHelper.getWritableDatabase().delete(mTable, idSelection(), new String[]{id.toString()});
    }

    @Override
    public int delete(QueryCondition... conditions) {
        if (conditions == null || conditions.length == 0) {
            // "1" 使 SQLite 返回删除的行数
            return mHelper.getWritableDatabase().delete(mTable, "1", null);
        }
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (QueryCondition condition : conditions) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append('(').append(condition.getSelection()).append(')');
            for (String arg : condition.getSelectionArgs()) {
                args.add(arg);
            }
        }
        return mHelper.getWritableDatabase().delete(mTable, selection.toString(), args.toArray(new String[0]));
    }

    @Override
    public T select(QueryCondition condition) {
        List<T> list = query(condition == null ? null : condition.getSelection(),
                condition == null ? null : condition.getSelectionArgs(), "1");
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<T> selectList(QueryCondition condition) {
        return query(condition == null ? null : condition.getSelection(),
                condition == null ? null : condition.getSelectionArgs(), null);
    }

    private List<T> query(String selection, String[] args, String limit) {
        try (Cursor cursor = mHelper.getReadableDatabase().query(mTable, null, selection, args,
                null, null, null, limit)) {
            return CursorMapper.toList(cursor, mClass);
        }
    }

    private String idSelection() {
        return mIdField.getName() + "=?";
    }

    private static boolean isUnset(Object id) {
        return id == null || (id instanceof Number && ((Number) id).longValue() == 0);
    }

    private ContentValues toValues(T bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mColumns) {
                Object value = field.get(bean);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
