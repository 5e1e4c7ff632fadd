/*
 * Holds the detail record of one market app as plain mutable state. Each private field has a
 * getter that returns it and a setter that overwrites it, with no checks, conversions or links
 * between fields. Number fields start at zero, and String and List fields start at null, until a
 * setter runs. Readers must therefore handle both defaults. Callers build and fill instances; the
 * class never derives one field from another, so related values must be set together.
 */
package com.mivato.controller.market.bean;

import java.util.List;

public class MKAppDetailBean {

    /**
     * id and appId are two separate long values; nothing here ties one to the other, so each must
     * be set on its own.
     */
    private long id;
    private long appId;
    /**
     * appKey is stored exactly as given; this class neither checks it nor derives it from appId or
     * appName.
     */
    private String appKey;
    private String appIntroduction;
    private String appName;
    private String enName;
    private int appLevel;
    private String appTypeCode;
    private String appTypeName;

    private String appTitle;
    /**
     * state is a bare int with no range check. Any value is returned exactly as stored, and it is
     * zero before the setter runs.
     */
    private int state;
    private String version;
    /**
     * appSize and appSizeValue are kept apart. Setting the number does not rewrite the text form,
     * so both must be set for them to agree.
     */
    private int appSize;
    private String appSizeValue;
    /**
     * publishTime stays a String and is never parsed here, so its format is whatever the setter
     * received.
     */
    private String publishTime;
    /**
     * The count fields are plain ints with no bounds or overflow handling, so a negative or
     * wrapped value passes through unchanged.
     */
    private int downloadAmount;
    private int collectionAmount;
    private int viewAmount;
    /**
     * smallImgUrl and smallImgUrls are distinct fields. Nothing splits the plural form into the
     * single one or joins them, so each must be filled on its own.
     */
    private String smallImgUrl;
    private String smallImgUrls;
    /**
     * machineTypeV holds one String, while machineTypeList further down holds a list. Neither is
     * built from the other, and either may be null while the other is set.
     */
    private String machineTypeV;
    private int machineCodeNum;
    /**
     * colltect is an int stored as given; its getter and setter keep the same spelling.
     */
    private int colltect;
    /**
     * The fields whose names start with "is" are ints, not booleans. Any value, not only zero or
     * one, is stored and returned unchanged, and zero is the default.
     */
    private int isQuoteJmSdk;
    private int isQuoteJosSdk;
    private String developerName;
    private int isInstall;
    private int isOfflineOperation;
    private int isOpen;
    private String searchKeywords;
    private String adaptAge;
    private String adaptAgeValue;
    /**
     * developerId and developerName are stored separately, and no lookup connects them.
     */
    private long developerId;
    private String hardwareVersion;
    /**
     * machineTypeList holds whatever List reference was set, which may be null or empty; this
     * class never creates a list itself.
     */
    private List<String> machineTypeList;
    private int isForce;
    private String fileName;
    private String ossKey;
    private String ossBucket;
    private String updateContent;
    private String extName;
    private String bigImgUrl;
    /**
     * settingUrl and settingUrls follow the same pattern as the small image pair, with no
     * conversion between the single and plural fields.
     */
    private String settingUrl;
    private String settingUrls;
    private int isContainWeb;
    /**
     * imgsList also holds the caller's List reference. It may be null and has no link to
     * smallImgUrls or bigImgUrl.
     */
    private List<String> imgsList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getAppIntroduction() {
        return appIntroduction;
    }

    public void setAppIntroduction(String appIntroduction) {
        this.appIntroduction = appIntroduction;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public int getAppLevel() {
        return appLevel;
    }

    public void setAppLevel(int appLevel) {
        this.appLevel = appLevel;
    }

    public String getAppTypeCode() {
        return appTypeCode;
    }

    public void setAppTypeCode(String appTypeCode) {
        this.appTypeCode = appTypeCode;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getAppSize() {
        return appSize;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    public String getAppSizeValue() {
        return appSizeValue;
    }

    public void setAppSizeValue(String appSizeValue) {
        this.appSizeValue = appSizeValue;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getDownloadAmount() {
        return downloadAmount;
    }

    public void setDownloadAmount(int downloadAmount) {
        this.downloadAmount = downloadAmount;
    }

    public int getCollectionAmount() {
        return collectionAmount;
    }

    public void setCollectionAmount(int collectionAmount) {
        this.collectionAmount = collectionAmount;
    }

    public int getViewAmount() {
        return viewAmount;
    }

    public void setViewAmount(int viewAmount) {
        this.viewAmount = viewAmount;
    }

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    public String getSmallImgUrls() {
        return smallImgUrls;
    }

    public void setSmallImgUrls(String smallImgUrls) {
        this.smallImgUrls = smallImgUrls;
    }

    public String getMachineTypeV() {
        return machineTypeV;
    }

    public void setMachineTypeV(String machineTypeV) {
        this.machineTypeV = machineTypeV;
    }

    public int getMachineCodeNum() {
        return machineCodeNum;
    }

    public void setMachineCodeNum(int machineCodeNum) {
        this.machineCodeNum = machineCodeNum;
    }

    public int getColltect() {
        return colltect;
    }

    public void setColltect(int colltect) {
        this.colltect = colltect;
    }

    public int getIsQuoteJmSdk() {
        return isQuoteJmSdk;
    }

    public void setIsQuoteJmSdk(int isQuoteJmSdk) {
        this.isQuoteJmSdk = isQuoteJmSdk;
    }

    public int getIsQuoteJosSdk() {
        return isQuoteJosSdk;
    }

    public void setIsQuoteJosSdk(int isQuoteJosSdk) {
        this.isQuoteJosSdk = isQuoteJosSdk;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public int getIsInstall() {
        return isInstall;
    }

    public void setIsInstall(int isInstall) {
        this.isInstall = isInstall;
    }

    public int getIsOfflineOperation() {
        return isOfflineOperation;
    }

    public void setIsOfflineOperation(int isOfflineOperation) {
        this.isOfflineOperation = isOfflineOperation;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public String getSearchKeywords() {
        return searchKeywords;
    }

    public void setSearchKeywords(String searchKeywords) {
        this.searchKeywords = searchKeywords;
    }

    public String getAdaptAge() {
        return adaptAge;
    }

    public void setAdaptAge(String adaptAge) {
        this.adaptAge = adaptAge;
    }

    public String getAdaptAgeValue() {
        return adaptAgeValue;
    }

    public void setAdaptAgeValue(String adaptAgeValue) {
        this.adaptAgeValue = adaptAgeValue;
    }

    public long getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(long developerId) {
        this.developerId = developerId;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getOssKey() {
        return ossKey;
    }

    public void setOssKey(String ossKey) {
        this.ossKey = ossKey;
    }

    public String getOssBucket() {
        return ossBucket;
    }

    public void setOssBucket(String ossBucket) {
        this.ossBucket = ossBucket;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public void setBigImgUrl(String bigImgUrl) {
        this.bigImgUrl = bigImgUrl;
    }

    public String getSettingUrl() {
        return settingUrl;
    }

    public void setSettingUrl(String settingUrl) {
        this.settingUrl = settingUrl;
    }

    public String getSettingUrls() {
        return settingUrls;
    }

    public void setSettingUrls(String settingUrls) {
        this.settingUrls = settingUrls;
    }

    public int getIsContainWeb() {
        return isContainWeb;
    }

    public void setIsContainWeb(int isContainWeb) {
        this.isContainWeb = isContainWeb;
    }

    /**
     * Returns the stored reference itself, so adding or removing items through the result changes
     * this bean's list.
     */
    public List<String> getImgsList() {
        return imgsList;
    }

    /**
     * Assigns the caller's list directly rather than a copy, so later changes the caller makes to
     * that list show through getImgsList.
     */
    public void setImgsList(List<String> imgsList) {
        this.imgsList = imgsList;
    }

    /**
     * Returns null until setMachineTypeList has run, and otherwise the same list object that was
     * passed in.
     */
    public List<String> getMachineTypeList() {
        return machineTypeList;
    }

    /**
     * Keeps the passed reference, so the caller and this bean share one list from then on.
     */
    public void setMachineTypeList(List<String> machineTypeList) {
        this.machineTypeList = machineTypeList;
    }

}
