/*
 * Carries three memory figures as text (used, available and cache) and can be passed between
 * Android components as a Parcelable.
 */
package com.mivato.controller.deviceset.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceMemoryBean implements Parcelable {
    private String usedMeminfo;
    private String availMeminfo;
    private String cacheMeminfo;

    /**
     * Reads used, available and cache in the order writeToParcel writes them. Since all three are
     * strings, a mismatch in order would not fail but would silently swap the values.
     */
    public DeviceMemoryBean(Parcel source) {
        usedMeminfo = source.readString();
        availMeminfo = source.readString();
        cacheMeminfo = source.readString();
    }

    public DeviceMemoryBean() {

    }
    /**
     * Android rebuilds instances through this field, which it finds by name. newArray gives an
     * array of nulls.
     */
    public static final Creator<DeviceMemoryBean> CREATOR = new Creator<DeviceMemoryBean>() {
        @Override
        public DeviceMemoryBean createFromParcel(Parcel source) {
            return new DeviceMemoryBean(source);
        }

        @Override
        public DeviceMemoryBean[] newArray(int size) {
            return new DeviceMemoryBean[size];
        }
    };
    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(usedMeminfo);
        dest.writeString(availMeminfo);
        dest.writeString(cacheMeminfo);
    }

    public String getUsedMeminfo() {
        return usedMeminfo;
    }

    public void setUsedMeminfo(String usedMeminfo) {
        this.usedMeminfo = usedMeminfo;
    }

    public String getAvailMeminfo() {
        return availMeminfo;
    }

    public void setAvailMeminfo(String availMeminfo) {
        this.availMeminfo = availMeminfo;
    }

    public String getCacheMeminfo() {
        return cacheMeminfo;
    }

    public void setCacheMeminfo(String cacheMeminfo) {
        this.cacheMeminfo = cacheMeminfo;
    }
}
