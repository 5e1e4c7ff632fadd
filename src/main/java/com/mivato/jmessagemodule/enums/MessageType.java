package com.mivato.jmessagemodule.enums;

/**
 * 消息（会话）类型
 */
public enum MessageType {
    /**单聊*/
    CHAT(1001),
    /**群聊*/
    GROUP_CHAT(1002),
    ;

    private final int code;

    MessageType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * 未知的 code 返回 null
     */
    public static MessageType getByCode(int code) {
        for (MessageType messageType : values()) {
            if (messageType.code == code) {
                return messageType;
            }
        }
        return null;
    }
}
