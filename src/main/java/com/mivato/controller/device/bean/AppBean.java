/*
 * Serializable data holder describing one app entry: its identity, version, install state, size
 * and display text. Each field is exposed through a plain getter and setter pair, with no
 * validation and no derived values. Numeric flags are ints, so a field that is never set reads 0,
 * while an unset string reads null. toString joins every field for logging.
 */
package com.mivato.controller.device.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing
 * fields changes it, and copies serialized earlier can then no longer be read back.
 */
public class AppBean implements Serializable {
    private String machineCode;
    /**
     * "appVersion":"",
     */
    private String appVersion;
    /**
     * "appId":"630",
     */
    private long appId;


    /**
     * "appKey":"631"
     */
    private String appKey;
    //"appType":"app_tools"
    private String appType;
    /** "appTypeName":"工具类" */
    private String appTypeName;
    /** "appName":"闹钟" */
    private String appName;
    private String smallImg;
    // "appSizeValue":"12174",
    private String appSizeValue;
    //"isForce":"0",
    private int isForce;
    // "source":"1"
    private int source;
    // "isOfflineOperation":"1",
    private int isOfflineOperation;
//        "isInstall": "0",//应用是否已安装 0 未安装，1 已安装
//        "isOpen": "1",//0||不支持打开
    private int isInstall;
    /**
     * Only the value 0 is given a meaning in the comments above; any other number is passed
     * through untouched.
     */
    private int isOpen;
    /** 是否含有web 1、是，0、否 */
    private int isContainWeb;
    /** 是否安装 0 未安装，只下载，压缩包已经解压，1 已经安装 */
    private int status;
    /**
     * settingUrl is stored as given; this class neither builds nor checks it.
     */
    private String settingUrl;
    /** //升级时需要显示的升级内容 */
    private String updateContent;
    /** 开发者名字 */
    private String developerName;
    private String appIntroduction;
    /** 新版本号 */
    private String newVersion;
    /** 应用包名 */
    private String packageName;
    /** 应用创建时间 */
    private String createTime;

    /** 应用类型 */
    private int type;


    public String getMachineCode() {
        return machineCode;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * appId is a primitive long, so an entry that is never assigned an id reports 0 rather than
     * null.
     */
    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    /**
     * The size is kept as text, e.g. "12174", so callers must parse it before doing arithmetic.
     */
    public String getAppSizeValue() {
        return appSizeValue;
    }

    public void setAppSizeValue(String appSizeValue) {
        this.appSizeValue = appSizeValue;
    }

    /**
     * isForce, source and isOfflineOperation are plain ints with no range check, so their setters
     * accept any value.
     */
    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getIsOfflineOperation() {
        return isOfflineOperation;
    }

    public void setIsOfflineOperation(int isOfflineOperation) {
        this.isOfflineOperation = isOfflineOperation;
    }

    /**
     * isInstall and status both report installation according to their comments, yet they are
     * separate fields and neither setter updates the other, so a caller that changes one must set
     * the other itself.
     */
    public int getIsInstall() {
        return isInstall;
    }

    public void setIsInstall(int isInstall) {
        this.isInstall = isInstall;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getIsContainWeb() {
        return isContainWeb;
    }

    public void setIsContainWeb(int isContainWeb) {
        this.isContainWeb = isContainWeb;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSettingUrl() {
        return settingUrl;
    }

    public void setSettingUrl(String settingUrl) {
        this.settingUrl = settingUrl;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public String getAppIntroduction() {
        return appIntroduction;
    }

    public void setAppIntroduction(String appIntroduction) {
        this.appIntroduction = appIntroduction;
    }

    /**
     * newVersion sits beside appVersion; because both are free-form strings, any comparison
     * between them is left to callers.
     */
    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * type is an int, distinct from the string appType; the two are stored independently.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order. A null string prints inside quotes, so an
        // unset name appears as appName='null', which can't be told apart from the literal text
        // null.
        return "AppBean{" +
                "machineCode='" + machineCode + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", appId=" + appId +
                ", appKey='" + appKey + '\'' +
                ", appType='" + appType + '\'' +
                ", appTypeName='" + appTypeName + '\'' +
                ", appName='" + appName + '\'' +
                ", smallImg='" + smallImg + '\'' +
                ", appSizeValue='" + appSizeValue + '\'' +
                ", isForce=" + isForce +
                ", source=" + source +
                ", isOfflineOperation=" + isOfflineOperation +
                ", isInstall=" + isInstall +
                ", isOpen=" + isOpen +
                ", isContainWeb=" + isContainWeb +
                ", status=" + status +
                ", settingUrl='" + settingUrl + '\'' +
                ", updateContent='" + updateContent + '\'' +
                ", developerName='" + developerName + '\'' +
                ", appIntroduction='" + appIntroduction + '\'' +
                ", newVersion='" + newVersion + '\'' +
                ", packageName='" + packageName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", type=" + type +
                '}';
    }
}
