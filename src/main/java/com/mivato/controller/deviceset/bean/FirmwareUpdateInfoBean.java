package com.mivato.controller.deviceset.bean;

/**
 * 固件升级信息: the newest firmware the device can update to (OTA action 5).
 */
public class FirmwareUpdateInfoBean {
    private NewVersionInfo newVersionInfo;

    public NewVersionInfo getNewVersionInfo() {
        return newVersionInfo;
    }

    public static class NewVersionInfo {
        private String version;
        private String info;

        public String getVersion() {
            return version;
        }

        public String getInfo() {
            return info;
        }
    }
}
