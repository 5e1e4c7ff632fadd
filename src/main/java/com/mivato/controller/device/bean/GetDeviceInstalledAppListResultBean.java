/*
 * Holds a device's installed-app list as Gson reads it: a numeric success field and the list of
 * apps under the JSON key "installAppInfos".
 */
package com.mivato.controller.device.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @desc 描述: 设备上面已安装应用响应结果实体类
 */
public class GetDeviceInstalledAppListResultBean {

    /**
     * Gson fills this from the key "success" and leaves it 0 when the key is absent; what each
     * value means is not defined in this class.
     */
    private int success;

    /**
     * 设备上面已安装应用列表
     */
    @SerializedName("installAppInfos")
    private List<StorageManageInstalledAppBean> mStorageManageInstalledAppBeanList;

    @Override
    public String toString() {
        // The list is printed under the label mDeviceInstalledAppList rather than the field name,
        // which matters when searching logs.
        return "GetDeviceInstalledAppListResultBean{" +
                "success=" + success +
                ", mDeviceInstalledAppList=" + mStorageManageInstalledAppBeanList +
                '}';
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public List<StorageManageInstalledAppBean> getStorageManageInstalledAppBeanList() {
        return mStorageManageInstalledAppBeanList;
    }

    public void setStorageManageInstalledAppBeanList(List<StorageManageInstalledAppBean> storageManageInstalledAppBeanList) {
        mStorageManageInstalledAppBeanList = storageManageInstalledAppBeanList;
    }
}
