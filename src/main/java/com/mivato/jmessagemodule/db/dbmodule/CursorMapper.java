package com.mivato.jmessagemodule.db.dbmodule;

import android.database.Cursor;

import com.mivato.dbmodule.util.SqlUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询结果转换：按列名（或 AS 别名）写入同名字段，没有对应字段的列忽略；
 * 整数列在 Map 中为 Integer（超出 int 范围时为 Long）
 */
public final class CursorMapper {

    private CursorMapper() {
    }

    public static <T> List<T> toList(Cursor cursor, Class<T> cls) {
        List<T> list = new ArrayList<>();
        Map<String, Field> fields = new HashMap<>();
        for (Field field : SqlUtil.getAllFields(cls)) {
            fields.put(field.getName(), field);
        }
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T bean = constructor.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = fields.get(cursor.getColumnName(i));
                    if (field != null && !cursor.isNull(i)) {
                        field.set(bean, read(cursor, i, field.getType()));
                    }
                }
                list.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot map rows to " + cls.getName(), e);
        }
        return list;
    }

    public static List<Map<String, Object>> toMaps(Cursor cursor) {
        List<Map<String, Object>> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                Object value;
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        long l = cursor.getLong(i);
                        value = l == (int) l ? (Object) (int) l : (Object) l;
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        value = cursor.getDouble(i);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        value = cursor.getBlob(i);
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        value = cursor.getString(i);
                        break;
                    default:
                        value = null;
                }
                row.put(cursor.getColumnName(i), value);
            }
            list.add(row);
        }
        return list;
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(i) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(i);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(i);
        }
        return cursor.getString(i);
    }
}
