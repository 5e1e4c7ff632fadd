/*
 * Integer codes naming unbind and reset choices, declared as constants inside an annotation type.
 */
package com.mivato.controller.annotation;

/**
 * 介绍：解绑/重置类型
 */
public @interface UnBindType {
    int UNBIND_USER = 0;
    int ONLY_RESET_NETWORK = 1;
    int ONLY_RESET_ALL = 2;
    int UNBIND_AND_RESET_NETWORK = 10;
    int UNBIND_AND_RESET_ALL = 20;
    int ONLY_RESET_SETTING = 3;
}
