package com.mivato.controller.util;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存的大小与清理
 */
public class CacheClearUtil {
    /**
     * 目录（含子目录）中所有文件的字节数；不存在时为 0
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    /**
     * 清除应用的缓存、文件与数据库（含聊天记录），保留 SharedPreferences
     */
    public static void cleanApplicationDataNoSP(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        deleteContents(context.getFilesDir());
        for (String database : context.databaseList()) {
            context.deleteDatabase(database);
        }
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
