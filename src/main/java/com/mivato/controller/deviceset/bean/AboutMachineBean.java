/*
 * Holds device information as plain properties: seven text values for query type, device type,
 * version, storage size, CPU type, total memory and id, plus an integer process count. Nothing is
 * parsed, converted or checked. Each getter returns what its setter last stored, which is null for
 * an unset string and 0 for the count. toString prints every field for logging.
 */
package com.mivato.controller.deviceset.bean;

/**
 * 关于本机的设备属性信息
 */

public class AboutMachineBean {
    private String queryType;
    private String deviceType;
    private String deviceVersion;
    /**
     * Sizes stay as text, so any unit travels inside the string and no arithmetic is done on them
     * here.
     */
    private String deviceStorageSize;

    private String deviceCpuType;
    private String deviceTotalMemory;
    private String deviceId;
    /**
     * The only numeric field. It reads 0 both when it was set to 0 and when it was never set.
     */
    private int deviceTotalProcessNum;

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset deviceId prints
        // as deviceId='null'.
        return "AboutMachineBean{" +
                "queryType='" + queryType + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", deviceStorageSize='" + deviceStorageSize + '\'' +
                ", deviceCpuType='" + deviceCpuType + '\'' +
                ", deviceTotalMemory='" + deviceTotalMemory + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceTotalProcessNum=" + deviceTotalProcessNum +
                '}';
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getDeviceStorageSize() {
        return deviceStorageSize;
    }

    public void setDeviceStorageSize(String deviceStorageSize) {
        this.deviceStorageSize = deviceStorageSize;
    }

    public String getDeviceCpuType() {
        return deviceCpuType;
    }

    public void setDeviceCpuType(String deviceCpuType) {
        this.deviceCpuType = deviceCpuType;
    }

    public String getDeviceTotalMemory() {
        return deviceTotalMemory;
    }

    public void setDeviceTotalMemory(String deviceTotalMemory) {
        this.deviceTotalMemory = deviceTotalMemory;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceTotalProcessNum() {
        return deviceTotalProcessNum;
    }

    public void setDeviceTotalProcessNum(int deviceTotalProcessNum) {
        this.deviceTotalProcessNum = deviceTotalProcessNum;
    }

}
