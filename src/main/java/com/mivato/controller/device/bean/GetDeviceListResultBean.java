/*
 * Holds a device list response as Gson reads it: a user code string and a list of devices.
 */
package com.mivato.controller.device.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @desc 描述: 设备列表请求结果实体类
 */
public class GetDeviceListResultBean {

    /**
     * Read from the JSON key "userCode"; it is null when the key is absent.
     */
    private String userCode;

    /**
     * 设备列表
     */
    @SerializedName("deveiceInfoList")
    private List<DeviceBean> mDeviceBeanList;

    @Override
    public String toString() {
        return "GetDeviceListResultBean{" +
                "userCode='" + userCode + '\'' +
                ", mDeviceBeanList=" + mDeviceBeanList +
                '}';
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Gson fills this only from the exact key "deveiceInfoList", so a response using any other
     * spelling leaves it null.
     */
    public List<DeviceBean> getDeviceBeanList() {
        return mDeviceBeanList;
    }

    public void setDeviceBeanList(List<DeviceBean> deviceBeanList) {
        mDeviceBeanList = deviceBeanList;
    }
}
