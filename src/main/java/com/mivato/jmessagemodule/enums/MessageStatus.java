package com.mivato.jmessagemodule.enums;

/**
 * 消息发送状态，新建的消息（0）即为发送中
 */
public enum MessageStatus {
    /**发送中*/
    SENDING(0),
    /**已发送*/
    SENDED(1),
    /**发送失败*/
    FAILURE(2),
    ;

    private final int value;

    MessageStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
