package com.mivato.controller.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字与数据的格式化
 */
public class DataUtil {
    private DataUtil() {
    }

    /**
     * "00", "01" ... 到 count - 1（滚轮的时、分、秒）
     */
    public static List<String> getNumberStartZero(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(transDoubleDigit(i));
        }
        return list;
    }

    /**
     * 不足两位补 0
     */
    public static String transDoubleDigit(long number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }
}
