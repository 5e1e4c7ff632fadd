/*
 * Describes one uploaded icon file: its name, URL, extension, ossKey, ossBucker and size. Each is
 * a plain field with a getter and setter and no checks.
 */
package com.mivato.controller.mine.bean;

public class MineUploadIconBean {
    private String fileName;
    private String fileurl;
    private String extName;
    private String ossKey;
    private String ossBucker;
    /**
     * fileSize is 0 when never set, so an unset size cannot be told apart from a zero size.
     */
    private long fileSize;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public String getOssKey() {
        return ossKey;
    }

    public void setOssKey(String ossKey) {
        this.ossKey = ossKey;
    }

    public String getOssBucker() {
        return ossBucker;
    }

    public void setOssBucker(String ossBucker) {
        this.ossBucker = ossBucker;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
