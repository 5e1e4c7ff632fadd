package com.mivato.controller.util;

/**
 * 登录密钥：服务器签发的 loginKey 由公开部分和密钥部分组成，以 "." 相连
 */
public class RSA {

    /**
     * @return [0] 公开部分，[1] 密钥部分
     */
    public static String[] getKey(String loginKey) {
        String[] parts = loginKey.split("\\.", 2);
        if (parts.length != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            throw new IllegalArgumentException("malformed login key");
        }
        return parts;
    }
}
