package com.mivato.controller.mine.bean;

/**
 * 消息中心的消息类型
 */
public class MineMessageTypeBean {
    private String msgTitle;
    private String msgType;
    private String notifiType;
    private int unreadNum;

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getNotifiType() {
        return notifiType;
    }

    public int getUnreadNum() {
        return unreadNum;
    }
}
