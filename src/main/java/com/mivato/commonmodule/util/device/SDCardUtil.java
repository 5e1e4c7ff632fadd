package com.mivato.commonmodule.util.device;

import android.os.Environment;

/**
 * 外部存储状态
 */
public class SDCardUtil {

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
