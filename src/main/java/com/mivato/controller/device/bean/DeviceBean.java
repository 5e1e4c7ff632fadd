/*
 * Serializable record of one device: its images, name, online and battery state, Wi-Fi level and
 * sort order. Gson @SerializedName annotations map JSON keys that differ from the Java field
 * names, while unannotated fields use their own names. Getters and setters store values as given,
 * with no range checks.
 */
package com.mivato.controller.device.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * machine 对象
 */
public class DeviceBean implements Serializable {

    /**
     * id and the other numeric fields are primitives, so a JSON object that lacks them leaves 0
     * (or 0.0 for batteryTemperature).
     */
    private long id;
    /** 设备头像 */
    @SerializedName(value = "imagUrl", alternate = {"headImgUrl"})
    private String img;
    /** 表盘 */
    @SerializedName("firmWareUrl")
    private String smallImg;
    /** 设备码 */
    private String machineCode;
    /** 设备型号 */
    private String machineType;
    /** 设备名 */
    @SerializedName("machineName")
    private String name;
    /** 0-不在线，1-在线 */
    @SerializedName("isOnLine")
    private int online;
    /** 电池电量 */
    private int battery;
    /** wifi信号等级 0-3 */
    @SerializedName("wifi")
    private int wifiLevel;
    /** 充电状态 0未充电 1充电中 2未知(主要用于查询电量时电池信息无反馈) */
    @SerializedName("chargingState")
    private int chargingStatus;
    /** 电池温度 */
    private double batteryTemperature;
    /** wifi图标 */
    private String wifiUrl;
    /** 电池图标 */
    private String batteryUrl;
    /** logo图标 */
    @SerializedName("logo")
    private String logoUrl;
    /** 用于排序 */
    @SerializedName("sort")
    private int order;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * smallImg is filled from the "firmWareUrl" key, not from a key named smallImg.
     */
    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    /**
     * img is read from either "imagUrl" or "headImgUrl". If a JSON object holds both, Gson keeps
     * the last one it reads, and serialization always writes "imagUrl".
     */
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMachineCode() {
        return machineCode;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public String getMachineType() {
        return machineType;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    /**
     * name maps to the "machineName" key.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Read from "isOnLine"; per the field comment, 1 means online and 0 offline, so {"isOnLine":1}
     * gives 1.
     */
    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    /**
     * Mapped from the "wifi" key, and the setter's parameter keeps that name; values outside 0-3
     * are stored unchanged.
     */
    public int getWifiLevel() {
        return wifiLevel;
    }

    public void setWifiLevel(int wifi) {
        this.wifiLevel = wifi;
    }

    /**
     * Three values are described, so a nonzero value does not mean charging: 2 is the unknown
     * case.
     */
    public int getChargingStatus() {
        return chargingStatus;
    }

    public void setChargingStatus(int chargingStatus) {
        this.chargingStatus = chargingStatus;
    }

    public double getBatteryTemperature() {
        return batteryTemperature;
    }

    public void setBatteryTemperature(double batteryTemperature) {
        this.batteryTemperature = batteryTemperature;
    }

    public String getWifiUrl() {
        return wifiUrl;
    }

    public void setWifiUrl(String wifiUrl) {
        this.wifiUrl = wifiUrl;
    }

    public String getBatteryUrl() {
        return batteryUrl;
    }

    public void setBatteryUrl(String batteryUrl) {
        this.batteryUrl = batteryUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * order holds the JSON "sort" value; this class does not sort anything itself.
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        // Lists every field for logging, quoting the strings so that a null one shows as 'null'.
        return "DeviceBean{" +
                "id=" + id +
                ", img='" + img + '\'' +
                ", smallImg='" + smallImg + '\'' +
                ", machineCode='" + machineCode + '\'' +
                ", machineType='" + machineType + '\'' +
                ", name='" + name + '\'' +
                ", online=" + online +
                ", battery=" + battery +
                ", wifiLevel=" + wifiLevel +
                ", chargingStatus=" + chargingStatus +
                ", batteryTemperature=" + batteryTemperature +
                ", wifiUrl='" + wifiUrl + '\'' +
                ", batteryUrl='" + batteryUrl + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", order=" + order +
                '}';
    }
}
