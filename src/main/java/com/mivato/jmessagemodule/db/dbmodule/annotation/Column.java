package com.mivato.jmessagemodule.db.dbmodule.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列，列名即字段名。int、long 字段用 INTEGER
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    Type type() default Type.TEXT;

    enum Type {
        TEXT, INTEGER
    }
}
