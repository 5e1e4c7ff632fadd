package com.mivato.controller.util;

import java.util.UUID;

/**
 * 通用工具
 */
public class MivatoUtil {

    public static String getUniqueCode() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
