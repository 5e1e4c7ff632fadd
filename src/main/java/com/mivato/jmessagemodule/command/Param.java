package com.mivato.jmessagemodule.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 命令参数：name 对应 -name，fullName 对应 --fullName
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {
    String name();

    String fullName() default "";

    boolean requireValue() default false;

    String defaultValue() default "";

    String desc() default "";
}
