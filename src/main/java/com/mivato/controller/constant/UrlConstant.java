/*
 * Holds a fixed agreement address and a reassignable bucket name.
 */
package com.mivato.controller.constant;

public class UrlConstant {
    //用户协议
    public static final String USER_AGGREMENT_API = "https://agreement.vendor.example/";
    public static String BUCKETNAME = "release-files";
}
