/*
 * Pairs each theme variant with an icon name string, package-private.
 */
package com.mivato.controller.constant;

public enum ThemeCustom {
    NORMAL( "commonIcon"), //正常
    CUSTOM1( "customIcon_1"); //自定义

    ThemeCustom( String name) {
        this.name = name;
    }

    String name;
}
