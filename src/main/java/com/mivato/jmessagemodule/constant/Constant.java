/*
 * Shared messaging constants; GROUP_CHAT_SERVICE is built once from XMPP_DOMAIN when the class
 * loads.
 */
package com.mivato.jmessagemodule.constant;

public class Constant {
    public static String XMPP_DOMAIN = "xmpp.example";

    public static final String OSS_IMG_PREFIX = "http://oss-files.example/";

    /**
     * Because XMPP_DOMAIN is not final, assigning it later leaves this value on the old domain.
     */
    public static final String GROUP_CHAT_SERVICE = "conference." + XMPP_DOMAIN;
}
