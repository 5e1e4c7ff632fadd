package com.mivato.controller.market.bean;

/**
 * 应用市场列表中的一个应用（新上架、推荐、搜索结果、待更新）及其在设备上的安装状态。
 * Two beans are equal when their appId is, so lists can be searched with a bean built from the id alone.
 */
public class MKAppBean {
    private long appId;
    private String appKey;
    private String appName;
    private String appTitle;
    private String appSizeValue;
    private String appTypeName;
    private String smallImgUrl;
    /**
     * 市场上的版本
     */
    private String version;
    /**
     * 设备上已装的版本
     */
    private String hardwareVersion;
    /**
     * 1：有新版本
     */
    private int isNewVersion;
    /**
     * 安装状态，见 {@link AppStatus}
     */
    private int status;
    /**
     * 下载进度 0-100
     */
    private int schedule;
    /**
     * 本地：在所属列表中的位置，是否属于新上架列表
     */
    private transient int index;
    private transient boolean isNew;

    public MKAppBean() {
    }

    public MKAppBean(long appId) {
        this.appId = appId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getAppSizeValue() {
        return appSizeValue;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public String getVersion() {
        return version;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public int getIsNewVersion() {
        return isNewVersion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MKAppBean && ((MKAppBean) o).appId == appId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(appId);
    }
}
