package com.mivato.networkmodule.util;

/**
 * 系统属性 mivato.server（如 http://127.0.0.1:18080）设置后，所有请求改发到这台替身服务器：
 * scheme://HOST[:PORT]/rest?query -> ${mivato.server}/HOST[:PORT]/rest?query，
 * 原来的主机名作为第一段路径；未设置时地址不变
 */
public final class ServerAddress {
    public static final String PROPERTY = "mivato.server";

    private ServerAddress() {
    }

    public static String url(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int schemeEnd = url.indexOf("://");
        // 没有 scheme 的地址，或已经指向替身服务器的地址，不再改写
        if (schemeEnd < 0 || url.startsWith(server + "/")) {
            return url;
        }
        return server + "/" + url.substring(schemeEnd + 3);
    }
}
