package com.mivato.controller.util;

import android.os.Environment;

import java.util.Locale;

/**
 * 文件大小格式化与存储路径
 */
public class FileUtil {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileUtil() {
    }

    /**
     * 例如 1.5GB
     */
    public static String formatSize(long size) {
        return formatSize(size, "");
    }

    /**
     * 数值与单位之间用 separator 隔开，例如 formatSize(1536, " ") 为 "1.5 KB"
     */
    public static String formatSize(long size, String separator) {
        double value = Math.max(size, 0);
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        String number = unit == 0 ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
        if (number.endsWith(".0")) {
            number = number.substring(0, number.length() - 2);
        }
        return number + separator + UNITS[unit];
    }

    /**
     * 设备上的存储根目录（与设备端 /storage/emulated/0 一致）
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
