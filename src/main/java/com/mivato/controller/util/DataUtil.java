package com.mivato.controller.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 数据格式化工具
 */
public class DataUtil {
    private static final String[] UNITS = {"Byte", "KB", "MB", "GB", "TB"};

    /**
     * 字节数换成带单位的文字，如 (1536, 1) 为 "1.5KB"，(0, 1) 为 "0.0Byte"
     *
     * @param decimals 小数位数
     */
    public static String byteTransferMachine(long size, int decimals) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%." + decimals + "f", value) + UNITS[unit];
    }

    /**
     * "00" 到 count - 1 的两位数字列表，位置 n 上是数字 n
     */
    public static List<String> getNumberStartZero(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }
}
