package com.mivato.commonmodule.util.file;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * Extension of the last path segment of a url or path, without query or fragment:
     * "https://h/a/b.pdf?x=1" gives "pdf"; "" when the name has no dot.
     */
    public static String getFileType(String url) {
        String path = url.replaceAll("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
