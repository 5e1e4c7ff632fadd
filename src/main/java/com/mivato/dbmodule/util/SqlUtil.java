package com.mivato.dbmodule.util;

import com.mivato.jmessagemodule.db.dbmodule.annotation.Column;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Id;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据 bean 上的 @Table/@Column/@Id 生成建表语句，并提供字段信息。
 * 列名即字段名；@Id 字段即使没有 @Column 也是列；int/long 主键自增。
 */
public class SqlUtil {

    public static String getTableName(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            Table table = c.getAnnotation(Table.class);
            if (table != null) {
                return table.name();
            }
        }
        throw new IllegalArgumentException(cls.getName() + " has no @Table");
    }

    /**
     * 本类及父类中带 @Column 或 @Id 的字段，父类在前
     */
    public static List<Field> getColumnFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Field field : getAllFields(cls)) {
            if (field.isAnnotationPresent(Column.class) || field.isAnnotationPresent(Id.class)) {
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * 本类及父类的非 static、非 transient 字段，父类在前
     */
    public static List<Field> getAllFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    own.add(field);
                }
            }
            fields.addAll(0, own);
        }
        return fields;
    }

    public static Field getIdField(Class<?> cls) {
        for (Field field : getColumnFields(cls)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(cls.getName() + " has no @Id");
    }

    public static boolean isAutoIncrement(Field idField) {
        Class<?> type = idField.getType();
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    public static String getCreateTableSql(Class<?> cls) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(getTableName(cls)).append(" (");
        List<Field> fields = getColumnFields(cls);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(field.getName()).append(' ').append(getSqlType(field));
            if (field.isAnnotationPresent(Id.class)) {
                sql.append(isAutoIncrement(field) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        return sql.append(')').toString();
    }

    private static String getSqlType(Field field) {
        Column column = field.getAnnotation(Column.class);
        if (field.isAnnotationPresent(Id.class) && isAutoIncrement(field)) {
            return Column.Type.INTEGER.name();
        }
        return column != null ? column.type().name() : Column.Type.TEXT.name();
    }
}
