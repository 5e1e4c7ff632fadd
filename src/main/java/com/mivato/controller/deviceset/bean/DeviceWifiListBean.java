/*
 * Models a Wi-Fi scan result: a success code and a list of DeviceWifiBean networks, both
 * Serializable. Gson annotations map the JSON key wifiBeans to the list, and BSSID and SSID to
 * each network's bssid and ssid; the other fields keep their own names. Each network also records
 * connection state, signal level, network id, whether it needs a password, a connecting flag and a
 * password. RcvOtherWifiListAdapter reads ssid, type and level.
 */
package com.mivato.controller.deviceset.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeviceWifiListBean implements Serializable {
    /**
     * Stored as received. This class gives no meaning to its values.
     */
    private int success;
    @SerializedName("wifiBeans")
    private List<DeviceWifiBean> deviceWifiBeanList;

    @Override
    public String toString() {
        // The list prints through its own toString, which calls each network's toString. A null
        // list prints as null.
        return "DeviceWifiListBean{" +
                "success=" + success +
                ", deviceWifiBeanList=" + deviceWifiBeanList +
                '}';
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public List<DeviceWifiBean> getDeviceWifiBeanList() {
        return deviceWifiBeanList;
    }

    public void setDeviceWifiBeanList(List<DeviceWifiBean> deviceWifiBeanList) {
        this.deviceWifiBeanList = deviceWifiBeanList;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * DeviceWifiListBean and must be created from one, as in outer.new DeviceWifiBean().
     */
    public class DeviceWifiBean implements Serializable{
        @SerializedName("BSSID")
        private String bssid;
        @SerializedName("SSID")
        private String ssid;
        private boolean isConnect;//是否已经连接
        /**
         * The adapter passes this unchanged to MivatoUtil.getWifiLevelRes to pick the signal icon.
         */
        private int level;//连接信号
        private int netWorkId;//对应网络id
        private int type;//是否需要密码，0，不需要，其他，需要
        /**
         * Kept apart from isConnect, and nothing here ties the two flags together.
         */
        private boolean connecting;//正在尝试连接中
        private String password;//密码

        @Override
        public String toString() {
            return "DeviceWifiBean{" +
                    "bssid='" + bssid + '\'' +
                    ", ssid='" + ssid + '\'' +
                    ", isConnect=" + isConnect +
                    ", level=" + level +
                    ", netWorkId=" + netWorkId +
                    ", type=" + type +
                    ", connecting=" + connecting +
                    ", password='" + password + '\'' +
                    '}';
        }

        public String getBssid() {
            return bssid;
        }

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public boolean isConnect() {
            return isConnect;
        }

        public void setConnect(boolean connect) {
            isConnect = connect;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getNetWorkId() {
            return netWorkId;
        }

        public void setNetWorkId(int netWorkId) {
            this.netWorkId = netWorkId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isConnecting() {
            return connecting;
        }

        public void setConnecting(boolean connecting) {
            this.connecting = connecting;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
