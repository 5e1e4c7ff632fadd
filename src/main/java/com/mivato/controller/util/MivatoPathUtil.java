package com.mivato.controller.util;

import android.content.Context;
import android.os.Environment;

import com.mivato.controller.App;

import java.io.File;

/**
 * 应用文件目录. Everything lies under the app's external files dir (the internal files dir when
 * there is no external storage), which the FileProvider "&lt;package&gt;.fileprovider" must share.
 */
public class MivatoPathUtil {

    /**
     * 拍照保存目录
     */
    public static String getTakePhotoPath() {
        return new File(getRoot(), Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /**
     * 第三方 web 应用的下载目录, one per package name
     */
    public static String getThirdAppPath(String packageName) {
        return new File(new File(getRoot(), "thirdApp"), packageName).getAbsolutePath();
    }

    private static File getRoot() {
        Context context = App.getInstance();
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }
}
