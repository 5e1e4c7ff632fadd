/*
 * Enumerates the kinds of message content, each tied to an integer code from 2000 through 2010.
 * getByValue maps a stored code back to its constant.
 */
package com.mivato.jmessagemodule.enums;

/**
 * 消息内容类型
 */
public enum  MessageContentType {
    /**系统消息*/
    SYSTEM(2000),
    /**文字消息*/
    TEXT(2001),
    /**图片消息*/
    IMG(2002),
    /**语音消息*/
    VOICE(2003),
    /**文件消息*/
    FILE(2004),
    /**指令消息*/
    COMMAND(2005),
    /**短视频消息*/
    VIDEO(2006),
    /**图片消息(已读回执)*/
    IMG_RECEIPT(2007),
    /**短视频消息(已读回执)*/
    VIDEO_RECEIPT(2008),
    /**@TA 的文字消息*/
    TEXT_AT(2009),
    /**@TA 的指令消息*/
    COMMAND_AT(2010),
    ;

     private int value;

    MessageContentType(int value) {
      this.value = value;
     }

    public int getValue(){
     return value;
     }

    /**
     * Scans values() in a linear pass. A code outside the table, such as 1999, matches nothing and
     * yields null, so callers must check for null.
     */
    public static MessageContentType getByValue(int value){
     for(MessageContentType messageContentType:MessageContentType.values()){
     if(messageContentType.getValue()==value){
     return messageContentType;
     }
     }
     return null;
     }
}
