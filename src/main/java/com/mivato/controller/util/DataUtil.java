package com.mivato.controller.util;

import android.text.InputFilter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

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

    /**
     * 字节数转成最大合适单位, e.g. 1536 gives "1.50KB".
     */
    public static String byteTransferMachine(float size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("0.00").format(size) + units[unit];
    }

    /**
     * 禁止输入特殊字符 (anything but letters, digits, spaces and CJK characters).
     */
    public static InputFilter setEditTextInhibitInputSpeChat() {
        final Pattern special = Pattern.compile("[^\\p{L}\\p{N}\\s]");
        return (source, start, end, dest, dstart, dend) -> special.matcher(source).find()
                ? special.matcher(source).replaceAll("") : null;
    }

    /**
     * 字节数转成最大合适单位，保留 decimals 位小数, e.g. (1536, 1) gives "1.5KB", (0, 1) gives "0.0Byte".
     */
    public static String byteTransferMachine(long size, int decimals) {
        String[] units = {"Byte", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.US, "%." + decimals + "f", value) + units[unit];
    }
}
