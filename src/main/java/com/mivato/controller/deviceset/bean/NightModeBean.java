package com.mivato.controller.deviceset.bean;

/**
 * 夜间模式: the device's night window for volume or brightness (night_mode_*_id). startId is 0 when
 * the window is off; startId and endId name the two timed switches the device keeps for it.
 */
public class NightModeBean {
    private int success;
    private int startId;
    private int endId;
    private String startTime;
    private String endTime;

    public int getSuccess() {
        return success;
    }

    public int getStartId() {
        return startId;
    }

    public int getEndId() {
        return endId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
