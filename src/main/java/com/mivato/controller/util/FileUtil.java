package com.mivato.controller.util;

import android.os.Environment;

/**
 * 文件大小格式化与存储路径
 */
public class FileUtil {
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
        return DataUtil.byteTransferMachine(Math.max(size, 0), "0.#", "B", separator);
    }

    /**
     * 设备上的存储根目录（与设备端 /storage/emulated/0 一致）
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
