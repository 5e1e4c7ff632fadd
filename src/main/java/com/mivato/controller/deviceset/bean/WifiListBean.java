/*
 * Holds a Wi-Fi list result: an int success field and a list of WifiItemBean entries. Each entry
 * carries BSSID, SSID, a connection flag, level, netWorkId and type as plain fields with accessors
 * and no logic. The list adapter reads only the SSID.
 */
package com.mivato.controller.deviceset.bean;

import java.util.List;

/**
 * @描述 wifi列表数据模型
 */
public class WifiListBean {
    private int success;
    /**
     * Null until setWifiBeans is called; the getter hands back this same reference.
     */
    private List<WifiItemBean> wifiBeans;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public List<WifiItemBean> getWifiBeans() {
        return wifiBeans;
    }

    public void setWifiBeans(List<WifiItemBean> wifiBeans) {
        this.wifiBeans = wifiBeans;
    }

    public static class WifiItemBean{
        private String BSSID;
        private String SSID;
        /**
         * Read and written by two accessor pairs, isConnect/setConnect and
         * isIsConnect/setIsConnect, so either pair changes the same value.
         */
        private boolean isConnect;
        private int level;
        private int netWorkId;
        private int type;

        public boolean isConnect() {
            return isConnect;
        }

        public void setConnect(boolean connect) {
            isConnect = connect;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getBSSID() {
            return BSSID;
        }

        public void setBSSID(String BSSID) {
            this.BSSID = BSSID;
        }

        public String getSSID() {
            return SSID;
        }

        public void setSSID(String SSID) {
            this.SSID = SSID;
        }

        /**
         * Same field as isConnect(); both getters always agree.
         */
        public boolean isIsConnect() {
            return isConnect;
        }

        public void setIsConnect(boolean isConnect) {
            this.isConnect = isConnect;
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
    }
}
