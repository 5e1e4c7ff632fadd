/*
 * Models a page of message apps: a total count, two fields typed Object whose content this class
 * does not shape, and a list of MessageAppItemBean rows. Each row describes one app through
 * identity values such as package name, id, key and version, display values such as name, small
 * image and introduction, timestamps kept as text, and int flags. RcvMsgSettingAppListAdapter
 * reads smallImg, appName, lastTime, openSettingStatus and packageName from each row. No field is
 * validated, so unset strings are null and unset numbers are 0.
 */
package com.mivato.controller.deviceset.bean;

import java.util.List;

public class DeviceMessageAppBean {

    /**
     * Stored on its own and not derived from list, so it can differ from list.size().
     */
    private int total;
    /**
     * Whatever is assigned is kept as is, so a caller must check the type and cast before using
     * it.
     */
    private Object otherList;
    private Object entity;
    /**
     * Null until set. getList hands back this same list, so changes made through it show up in the
     * bean.
     */
    private List<MessageAppItemBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Object getOtherList() {
        return otherList;
    }

    public void setOtherList(Object otherList) {
        this.otherList = otherList;
    }

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        this.entity = entity;
    }

    public List<MessageAppItemBean> getList() {
        return list;
    }

    public void setList(List<MessageAppItemBean> list) {
        this.list = list;
    }

    /**
     * Static, so rows can be created without an enclosing DeviceMessageAppBean.
     */
    public static class MessageAppItemBean {

        /**
         * Kept as text with no parsing here, unlike lastTime, which the adapter formats.
         */
        private String createTime;
        /**
         * Kept as text. The adapter formats it for display with
         * MivatoUtil.messageAppListConvertTime.
         */
        private String lastTime;
        private String appName;
        private String machineCode;
        private String appSizeValue;
        private int source;
        /**
         * The flags in this group are ints, so values other than 0 and 1 pass through unchanged.
         */
        private int isForce;
        private int isInstall;
        private int isOfflineOperation;
        /**
         * The adapter's switch ignores this field and reads openSettingStatus instead.
         */
        private int isOpen;
        /**
         * The adapter checks only for 0. A value of 0 shows the switch on, while 1, or any other
         * value such as 2, shows it off.
         */
        private int openSettingStatus;
        private String packageName;
        /**
         * Held as a long, so ids beyond the int range keep their value.
         */
        private long appId;
        private String appKey;
        private String appVersion;
        private String appType;
        private String appTypeName;
        private String developerName;
        private String appIntroduction;
        /**
         * The adapter gives this to ImageLoadUtil to load the row icon.
         */
        private String smallImg;
        private int type;
        private int isContainWeb;
        private String settingUrl;

        public String getLastTime() {
            return lastTime;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }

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

        public String getAppSizeValue() {
            return appSizeValue;
        }

        public void setAppSizeValue(String appSizeValue) {
            this.appSizeValue = appSizeValue;
        }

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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getSettingUrl() {
            return settingUrl;
        }

        public void setSettingUrl(String settingUrl) {
            this.settingUrl = settingUrl;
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
         * The adapter passes this to its listener as the key of the toggled row. An unset name
         * arrives as null.
         */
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

        public int getOpenSettingStatus() {
            return openSettingStatus;
        }

        /**
         * The adapter reads this only when binding and does not write a toggled value back here. A
         * row therefore shows a new value only after it is bound again.
         */
        public void setOpenSettingStatus(int openSettingStatus) {
            this.openSettingStatus = openSettingStatus;
        }
    }
}
