package com.mivato.jmessagemodule.bean;

/**
 * 图片消息的 extend
 */
public class ImgBean {
    private String filePath;
    private String fileThumbnailPath;
    private String url;
    private String fileThumbnailUrl;
    // 原文件名
    private String displayName;

    public ImgBean(String filePath, String fileThumbnailPath, String displayName) {
        this.filePath = filePath;
        this.fileThumbnailPath = fileThumbnailPath;
        this.displayName = displayName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileThumbnailPath() {
        return fileThumbnailPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileThumbnailUrl() {
        return fileThumbnailUrl;
    }

    public void setFileThumbnailUrl(String fileThumbnailUrl) {
        this.fileThumbnailUrl = fileThumbnailUrl;
    }
}
