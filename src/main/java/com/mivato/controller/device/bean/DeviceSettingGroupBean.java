/*
 * Holds one group of device setting items as Gson reads them from JSON. It offers a getter, a
 * setter and a toString that prints the list, which stays null until deserialization or the setter
 * fills it.
 */
package com.mivato.controller.device.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceSettingGroupBean {

    /**
     * Gson maps the JSON key "scode" onto this list; when the key is absent the list stays null.
     */
    @SerializedName("scode")
    private List<DeviceSettingItemBean> deviceSettingItemBeanList;

    @Override
    public String toString() {
        return "DeviceSettingGroupBean{" +
                "deviceSettingItemBeanList=" + deviceSettingItemBeanList +
                '}';
    }

    public List<DeviceSettingItemBean> getDeviceSettingItemBeanList() {
        return deviceSettingItemBeanList;
    }

    public void setDeviceSettingItemBeanList(List<DeviceSettingItemBean> deviceSettingItemBeanList) {
        this.deviceSettingItemBeanList = deviceSettingItemBeanList;
    }
}
