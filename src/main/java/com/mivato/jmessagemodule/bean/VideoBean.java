package com.mivato.jmessagemodule.bean;

/**
 * 短视频消息的 extend，duration 为毫秒
 */
public class VideoBean {
    private String filePath;
    private String thumbnailFilePath;
    private String url;
    private String thumbnailUrl;
    private long duration;
    // 原文件名
    private String displayName;

    public VideoBean(String filePath, long duration, String thumbnailFilePath, String displayName) {
        this.filePath = filePath;
        this.duration = duration;
        this.thumbnailFilePath = thumbnailFilePath;
        this.displayName = displayName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getThumbnailFilePath() {
        return thumbnailFilePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getDuration() {
        return duration;
    }
}
