/*
 * Parcelable holder for five strings: machine code, SSID, password, name and icon. writeToParcel
 * and CREATOR move them in the same fixed order, and the setters store values unchanged.
 */
package com.mivato.controller.device.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * There is no explicit constructor, so CREATOR uses the implicit public no-arg one.
 */
public class DeviceQRCodeResult implements Parcelable {
    private String machineCode;
    private String ssid;
    private String password;
    private String machineName;
    private String machineIcon;

    public String getMachineCode() {
        return machineCode;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    @Override
    public String toString() {
        // Prints all five fields, quoting each so that an unset one shows as 'null'.
        return "DeviceQRCodeResult{" +
                "machineCode='" + machineCode + '\'' +
                ", ssid='" + ssid + '\'' +
                ", password='" + password + '\'' +
                ", machineName='" + machineName + '\'' +
                ", machineIcon='" + machineIcon + '\'' +
                '}';
    }

    /**
     * Writes machineCode, ssid, password, machineName and machineIcon in that order; a null string
     * is written as null and comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(machineCode);
        dest.writeString(ssid);
        dest.writeString(password);
        dest.writeString(machineName);
        dest.writeString(machineIcon);
    }

    /**
     * 0 signals that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceQRCodeResult> CREATOR = new Creator<DeviceQRCodeResult>() {
        @Override
        public DeviceQRCodeResult createFromParcel(Parcel in) {
            // Assigns fields directly in the order writeToParcel wrote them; swapping two reads
            // would silently exchange their values, e.g. ssid and password.
            DeviceQRCodeResult result = new DeviceQRCodeResult();
            result.machineCode = in.readString();
            result.ssid = in.readString();
            result.password = in.readString();
            result.machineName = in.readString();
            result.machineIcon = in.readString();
            return result;
        }

        // newArray returns an array of the requested size filled with nulls.
        @Override
        public DeviceQRCodeResult[] newArray(int size) {
            return new DeviceQRCodeResult[size];
        }
    };
}
