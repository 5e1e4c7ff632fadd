package com.mivato.commonmodule.util.file;

import android.util.Base64;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 编解码
 */
public class EncodeUtil {

    /**
     * UTF-8 URL decoding; text that is not valid %-encoding comes back unchanged.
     */
    public static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    public static byte[] base64Decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
