/*
 * Describes one app installed on a device: its id, name, package, version and icon reference, its
 * space split into app, cache, user data and total, its last use time and a type code, plus the
 * further fields source, appKey and isUninstall. It is a plain holder with a getter and setter for
 * each field. It implements Serializable, so whole instances can be Java-serialized, for example
 * into an Intent extra; every field type here is itself serializable.
 */
package com.mivato.controller.device.bean;

import java.io.Serializable;

/**
 * @desc 描述: 存储管理-设备已安装应用实体类
 */
public class StorageManageInstalledAppBean implements Serializable {

    /**
     * 应用id
     */
    private long appId;

    /**
     * 应用名称
     */
    private String appName;

    /**
     * 应用空间
     */
    private int appSize;

    /**
     * 缓存空间
     */
    private int cacheSize;

    /**
     * 最后使用时间
     */
    private String lastUseTime;

    /**
     * 应用包名
     */
    private String packageName;

    /**
     * 应用图标
     */
    private String smallIcon;

    /**
     * 总空间
     */
    private int totalSize;

    /**
     * 应用类型
     */
    private int type;

    /**
     * 数据空间
     */
    private int userDataSize;

    /**
     * 版本号
     */
    private String versionName;

    /**
     * These three fields carry no stated meaning. Gson maps them by field name, so the flag is
     * read from the key "isUninstall" even though its accessors are named isUninstall and
     * setUninstall.
     */
    private int source;
    private String appKey;
    private boolean isUninstall;

    @Override
    public String toString() {
        // The printed label is DeviceInstalledApp, not the class name.
        return "DeviceInstalledApp{" +
                "appId=" + appId +
                ", appName='" + appName + '\'' +
                ", appSize=" + appSize +
                ", cacheSize=" + cacheSize +
                ", lastUseTime='" + lastUseTime + '\'' +
                ", packageName='" + packageName + '\'' +
                ", smallIcon='" + smallIcon + '\'' +
                ", totalSize=" + totalSize +
                ", type=" + type +
                ", userDataSize=" + userDataSize +
                ", versionName='" + versionName + '\'' +
                ", source=" + source +
                ", appKey='" + appKey + '\'' +
                ", isUninstall=" + isUninstall +
                '}';
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * The size fields are int, so each holds at most 2147483647 in whatever unit the data uses.
     */
    public int getAppSize() {
        return appSize;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    /**
     * The last use time is kept as a raw string; any parsing or ordering by time is left to the
     * caller.
     */
    public String getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(String lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    /**
     * Stored as given; nothing here checks that it equals appSize plus cacheSize plus
     * userDataSize.
     */
    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserDataSize() {
        return userDataSize;
    }

    public void setUserDataSize(int userDataSize) {
        this.userDataSize = userDataSize;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isUninstall() {
        return isUninstall;
    }

    public void setUninstall(boolean uninstall) {
        isUninstall = uninstall;
    }
}
