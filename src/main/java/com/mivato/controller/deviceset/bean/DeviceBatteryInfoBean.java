package com.mivato.controller.deviceset.bean;

/**
 * 电池信息: one battery reading (time in ms and level in %), the device's used and available time, or
 * one hardware part's consumption (name, totalPowerMah as a share of the whole).
 */
public class DeviceBatteryInfoBean {
    private long time;
    private int level;
    private String usedTime;
    private String availTime;
    private String name;
    private double totalPowerMah;

    public long getTime() {
        return time;
    }

    public int getLevel() {
        return level;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public String getAvailTime() {
        return availTime;
    }

    public String getName() {
        return name;
    }

    public double getTotalPowerMah() {
        return totalPowerMah;
    }
}
