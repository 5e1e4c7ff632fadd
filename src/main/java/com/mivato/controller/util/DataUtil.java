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
        return byteTransferMachine(size, "0.00", "B", "");
    }

    /**
     * 字节数换成带单位的文字，如 (1536, 1) 为 "1.5KB"，(0, 1) 为 "0.0Byte"
     *
     * @param decimals 小数位数
     */
    public static String byteTransferMachine(long size, int decimals) {
        return byteTransferMachine(size, decimals > 0 ? "0." + "0000000000".substring(0, decimals) : "0", "Byte", "");
    }

    /**
     * Shared by FileUtil.formatSize: separator stands between the number and the unit.
     */
    static String byteTransferMachine(double size, String pattern, String byteUnit, String separator) {
        String[] units = {byteUnit, "KB", "MB", "GB", "TB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat(pattern).format(size) + separator + units[unit];
    }

    /**
     * 禁止输入特殊字符 (anything but letters, digits, spaces and CJK characters).
     */
    public static InputFilter setEditTextInhibitInputSpeChat() {
        final Pattern special = Pattern.compile("[^\\p{L}\\p{N}\\s]");
        return (source, start, end, dest, dstart, dend) -> special.matcher(source).find()
                ? special.matcher(source).replaceAll("") : null;
    }
}
