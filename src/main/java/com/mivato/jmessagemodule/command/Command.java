package com.mivato.jmessagemodule.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记命令处理方法。方法返回 boolean，参数为带 @Param 的包装类型，可再加一个 MessageBean 作最后一个参数。
 * 空的别名不参与匹配
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Command {
    String keyword();

    String englishAlias() default "";

    String chineseAlias() default "";

    String letterAlias() default "";

    String desc() default "";
}
