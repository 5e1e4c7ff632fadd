package com.mivato.controller.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.mivato.controller.common.callback.JCCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片编码
 */
public class BitmapUtil {
    private static final String DATA_URI_HEAD = "data:image/jpeg;base64,";

    /**
     * Same as bitmap2Base64(path, true).
     */
    public static String bitmap2Base64(String path) {
        return bitmap2Base64(path, true);
    }

    /**
     * The image at path re-encoded as JPEG, in Base64 without line breaks.
     *
     * @param withHead true puts "data:image/jpeg;base64," in front, so a web page can use it as src
     * @return null when path is not a decodable image (a video, a missing file)
     */
    public static String bitmap2Base64(String path, boolean withHead) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        String base64 = Base64.encodeToString(bitmap2ByteArray(bitmap), Base64.NO_WRAP);
        bitmap.recycle();
        return withHead ? DATA_URI_HEAD + base64 : base64;
    }

    /**
     * bitmap2Base64(path) on a worker thread; the callback runs on the main thread.
     */
    public static void bitmap2Base64Async(final String path, final JCCallback<String> callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final String base64 = bitmap2Base64(path);
            handler.post(() -> {
                if (base64 == null) {
                    callback.onFailure(new IOException("not an image: " + path));
                } else {
                    callback.onSuccess(base64);
                }
            });
        }).start();
    }

    public static byte[] bitmap2ByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * base64 (with or without the data:image head) to a Bitmap; null when it does not decode.
     */
    public static Bitmap base642Bitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
