package com.mivato.controller.util;

import android.text.InputFilter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 数据格式化工具: sizes, two-digit numbers, wheel number lists, input filters.
 */
public class DataUtil {

    /**
     * A byte count as text in the largest fitting unit, e.g. 1536 gives "1.50KB".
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
     * A number with at least two digits, e.g. 5 gives "05".
     */
    public static String transDoubleDigit(int number) {
        return number < 10 && number >= 0 ? "0" + number : String.valueOf(number);
    }

    /**
     * "00", "01" ... up to count - 1, for the time wheels.
     */
    public static List<String> getNumberStartZero(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(transDoubleDigit(i));
        }
        return list;
    }

    /**
     * An input filter that drops special characters (anything but letters, digits, spaces and
     * CJK characters).
     */
    public static InputFilter setEditTextInhibitInputSpeChat() {
        final Pattern special = Pattern.compile("[^\\p{L}\\p{N}\\s]");
        return (source, start, end, dest, dstart, dend) -> special.matcher(source).find()
                ? special.matcher(source).replaceAll("") : null;
    }
}
