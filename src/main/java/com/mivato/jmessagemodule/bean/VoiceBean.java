package com.mivato.jmessagemodule.bean;

/**
 * 语音消息的 extend：time 为时长（毫秒），unread 为 1 表示已听过
 */
public class VoiceBean {
    private String filePath;
    private String objectKey;
    private String url;
    private long time;
    private int unread;

    public VoiceBean(String filePath, long time) {
        this.filePath = filePath;
        this.time = time;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
