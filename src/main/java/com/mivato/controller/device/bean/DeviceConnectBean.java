/*
 * Carries device pairing data as a Parcelable: a QR type, access-point credentials, target Wi-Fi
 * details and device identity. Gson names map payload keys such as qrType, ssId and deviceId onto
 * fields, while realSsId, realPassWd, ipAddress and isNeedResetDevice use their own names. The
 * Parcel constructor reads back exactly the sequence that writeToParcel writes, so the two must
 * change together.
 */
package com.mivato.controller.device.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeviceConnectBean implements Parcelable {

    /**
     * MATCHNET and ACTIVATE hold the same 0 and 1 as ConnectType's codes; nothing links the two,
     * so a value changed in one place must change in the other.
     */
    public static final int MATCHNET = 0;
    public static final int ACTIVATE = 1;

    /**
     * qr_type	info	二维码类型（0：配网--上半圈，1：激活--下半圈；）
     */
    @SerializedName("qrType")
    private int connectType;

    /**
     * ssid	deviceAPInfo	设备端AP热点ssid
     */
    @SerializedName("ssId")
    private String APSsId;

    /**
     * 设备AP的密码  deviceAPInfo	设备端AP密码
     */
    @SerializedName("passWd")
    private String APPassWd;

    /**
     * 必须 需要连接的wifi名字
     */
    private String realSsId;

    /**
     * 必须 需要连接的wifi密码
     */
    private String realPassWd;

    private String ipAddress;

    /**
     * isNeedResetDevice has no Gson name, so it maps from a key of the same name and defaults to 0
     * when absent.
     */
    private int isNeedResetDevice;

    /**
     * deviceId	info	设备唯一标示（激活：设备名称）
     */
    @SerializedName("deviceId")
    private String machineCode;
    /**
     * type	info	设备型号
     */
    private String deviceType;
    /**
     * nikeName	info	设备昵称
     */
    @SerializedName("nikeName")
    private String machineName;
    /**
     * icon	info	设备图标
     */
    @SerializedName("icon")
    private String machineIcon;

    /**
     * The public no-arg constructor lets Gson or callers build an empty instance; every field then
     * stays null or 0.
     */
    public DeviceConnectBean() {
    }

    /**
     * Reads fields in the write order: int connectType, five strings, int isNeedResetDevice, then
     * four strings. Reading a string where an int was written would shift every later field.
     */
    private DeviceConnectBean(Parcel in) {
        connectType = in.readInt();
        APSsId = in.readString();
        APPassWd = in.readString();
        realSsId = in.readString();
        realPassWd = in.readString();
        ipAddress = in.readString();
        isNeedResetDevice = in.readInt();
        machineCode = in.readString();
        deviceType = in.readString();
        machineName = in.readString();
        machineIcon = in.readString();
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public String getAPSsId() {
        return APSsId;
    }

    public void setAPSsId(String APSsId) {
        this.APSsId = APSsId;
    }

    public String getAPPassWd() {
        return APPassWd;
    }

    public void setAPPassWd(String APPassWd) {
        this.APPassWd = APPassWd;
    }

    public String getRealSsId() {
        return realSsId;
    }

    public void setRealSsId(String realSsId) {
        this.realSsId = realSsId;
    }

    public String getRealPassWd() {
        return realPassWd;
    }

    public void setRealPassWd(String realPassWd) {
        this.realPassWd = realPassWd;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getIsNeedResetDevice() {
        return isNeedResetDevice;
    }

    public void setIsNeedResetDevice(int isNeedResetDevice) {
        this.isNeedResetDevice = isNeedResetDevice;
    }

    public String getMachineCode() {
        return machineCode;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public String getMachineIcon() {
        return machineIcon;
    }

    public void setMachineIcon(String machineIcon) {
        this.machineIcon = machineIcon;
    }

    /**
     * Writes eleven values; a new field must be added at the same position here and in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(connectType);
        dest.writeString(APSsId);
        dest.writeString(APPassWd);
        dest.writeString(realSsId);
        dest.writeString(realPassWd);
        dest.writeString(ipAddress);
        dest.writeInt(isNeedResetDevice);
        dest.writeString(machineCode);
        dest.writeString(deviceType);
        dest.writeString(machineName);
        dest.writeString(machineIcon);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls of the given size.
     */
    public static final Creator<DeviceConnectBean> CREATOR = new Creator<DeviceConnectBean>() {
        @Override
        public DeviceConnectBean createFromParcel(Parcel in) {
            return new DeviceConnectBean(in);
        }

        @Override
        public DeviceConnectBean[] newArray(int size) {
            return new DeviceConnectBean[size];
        }
    };

    /**
     * Gives named codes for the qrType values: getCode() returns 0 for CONNECT_WIFI and 1 for
     * ACTIVATE, matching connectType.
     */
    public enum ConnectType {
        CONNECT_WIFI(0), ACTIVATE(1);

        private int code;

        ConnectType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
    }
}
