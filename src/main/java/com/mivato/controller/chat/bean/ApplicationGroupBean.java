/*
 * Carries a device name with two app counts, with plain getters and setters and a toString that
 * prints all three fields.
 */
package com.mivato.controller.chat.bean;

public class ApplicationGroupBean {

    /**
     * The field name is capitalised, so the setter can assign it without this because the
     * parameter differs in case.
     */
    private String DeviceName;
    private int appCount;
    private int onlineAppCount;

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public int getAppCount() {
        return appCount;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }

    public int getOnlineAppCount() {
        return onlineAppCount;
    }

    public void setOnlineAppCount(int onlineAppCount) {
        this.onlineAppCount = onlineAppCount;
    }

    @Override
    public String toString() {
        return "ApplicationGroupBean{" +
                "DeviceName='" + DeviceName + '\'' +
                ", appCount=" + appCount +
                ", onlineAppCount=" + onlineAppCount +
                '}';
    }
}
