package com.mivato.image.picker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从 ContentResolver 读取媒体列表. Each row becomes one bean of the strategy's class: a field
 * named fooBar takes the column foo_bar or _foo_bar (String, int or long fields only).
 * Blocking; call it off the main thread.
 */
public class MediaPicker {
    private static final Pattern LIMIT = Pattern.compile("(?i)\\s+LIMIT\\s+(\\d+)(?:\\s+OFFSET\\s+(\\d+))?\\s*$");

    public static <T> List<T> loadData(Context context, IMediaStrategy<T> strategy) {
        List<T> list = new ArrayList<>();
        String order = strategy.getOrder();
        int limit = -1, offset = 0;
        Matcher m = order == null ? null : LIMIT.matcher(order);
        if (m != null && m.find()) {
            limit = Integer.parseInt(m.group(1));
            offset = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            order = order.substring(0, m.start());
        }
        Cursor cursor;
        try {
            cursor = query(context.getContentResolver(), strategy, order, limit, offset);
        } catch (RuntimeException e) {
            return list;
        }
        if (cursor == null) {
            return list;
        }
        try {
            // A provider that did not apply LIMIT/OFFSET itself returns every row: page here.
            if (limit >= 0 && offset > 0 && !honoured(cursor) && !cursor.moveToPosition(offset - 1)) {
                return list;
            }
            List<Field> fields = new ArrayList<>();
            List<Integer> columns = new ArrayList<>();
            for (Field field : strategy.getBeanClass().getDeclaredFields()) {
                int column = columnOf(cursor, field);
                if (column >= 0 && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                    columns.add(column);
                }
            }
            while ((limit < 0 || list.size() < limit) && cursor.moveToNext()) {
                T bean = strategy.getBeanClass().getDeclaredConstructor().newInstance();
                for (int i = 0; i < fields.size(); i++) {
                    set(bean, fields.get(i), cursor, columns.get(i));
                }
                list.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(strategy.getBeanClass() + " needs a public no-arg constructor", e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static <T> Cursor query(ContentResolver resolver, IMediaStrategy<T> strategy, String order, int limit, int offset) {
        // From Android 11 the media provider rejects LIMIT inside the sort order.
        if (limit >= 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle args = new Bundle();
            args.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, strategy.getSelection());
            args.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, strategy.getSelectionArgs());
            args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, order);
            args.putInt(ContentResolver.QUERY_ARG_LIMIT, limit);
            args.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
            return resolver.query(strategy.getUri(), null, args, null);
        }
        return resolver.query(strategy.getUri(), null, strategy.getSelection(), strategy.getSelectionArgs(), strategy.getOrder());
    }

    private static boolean honoured(Cursor cursor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return true;
        }
        String[] honoured = cursor.getExtras().getStringArray(ContentResolver.EXTRA_HONORED_ARGS);
        return honoured != null && Arrays.asList(honoured).contains(ContentResolver.QUERY_ARG_LIMIT);
    }

    private static int columnOf(Cursor cursor, Field field) {
        String column = field.getName().replaceAll("([A-Z])", "_$1").toLowerCase();
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? index : cursor.getColumnIndex("_" + column);
    }

    private static void set(Object bean, Field field, Cursor cursor, int column) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == String.class) {
            field.set(bean, cursor.getString(column));
        } else if (type == int.class || type == Integer.class) {
            field.set(bean, cursor.getInt(column));
        } else if (type == long.class || type == Long.class) {
            field.set(bean, cursor.getLong(column));
        }
    }
}
