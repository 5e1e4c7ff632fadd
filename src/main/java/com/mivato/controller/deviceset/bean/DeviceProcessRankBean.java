/*
 * Describes one entry of a per-process ranking: process and task names, pid, CPU, memory and
 * battery usage as floats, a total traffic byte count, a user-process flag and an icon string. It
 * is a Parcelable whose fields travel in one fixed order: two strings, an int, three floats, a
 * long, a byte and a final string. The only constructor reads a Parcel and is protected. Code
 * outside this package, other than a subclass, therefore gets instances through CREATOR.
 */
package com.mivato.controller.deviceset.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @FileName: com.mivato.controller.deviceset.bean.DeviceProcessRankBean.java
 * @Description:设备进程排行榜
 */

public class DeviceProcessRankBean implements Parcelable {

    //进程的程序名称
    private String processName;
    //进程的应用名称
    private String taskName;
    private int pid;
    /**
     * The usage values are stored as given, with no range check.
     */
    private float cpuUsage;
    private float memUsage;
    private float batteryUsage;
    private long trafficTotalBytes;
    private boolean isUserProcess;
    private String smallIcon;

    /**
     * Must mirror writeToParcel exactly. Adding a field means inserting its read and its write at
     * the same position on both sides.
     */
    protected DeviceProcessRankBean(Parcel in) {
        processName = in.readString();
        taskName = in.readString();
        pid = in.readInt();
        cpuUsage = in.readFloat();
        memUsage = in.readFloat();
        batteryUsage = in.readFloat();
        trafficTotalBytes = in.readLong();
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel stores.
        isUserProcess = in.readByte() != 0;
        smallIcon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(processName);
        dest.writeString(taskName);
        dest.writeInt(pid);
        dest.writeFloat(cpuUsage);
        dest.writeFloat(memUsage);
        dest.writeFloat(batteryUsage);
        dest.writeLong(trafficTotalBytes);
        dest.writeByte((byte) (isUserProcess ? 1 : 0));
        dest.writeString(smallIcon);
    }

    /**
     * Android rebuilds instances through this field, which it finds by name. newArray returns an
     * array of nulls.
     */
    public static final Creator<DeviceProcessRankBean> CREATOR = new Creator<DeviceProcessRankBean>() {
        @Override
        public DeviceProcessRankBean createFromParcel(Parcel in) {
            return new DeviceProcessRankBean(in);
        }

        @Override
        public DeviceProcessRankBean[] newArray(int size) {
            return new DeviceProcessRankBean[size];
        }
    };

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public float getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(float cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public float getMemUsage() {
        return memUsage;
    }

    public void setMemUsage(float memUsage) {
        this.memUsage = memUsage;
    }

    public float getBatteryUsage() {
        return batteryUsage;
    }

    public void setBatteryUsage(float batteryUsage) {
        this.batteryUsage = batteryUsage;
    }

    public long getTrafficTotalBytes() {
        return trafficTotalBytes;
    }

    public void setTrafficTotalBytes(long trafficTotalBytes) {
        this.trafficTotalBytes = trafficTotalBytes;
    }

    public boolean isUserProcess() {
        return isUserProcess;
    }

    /**
     * Named without the is prefix, so it pairs with isUserProcess() as the userProcess property.
     */
    public void setUserProcess(boolean userProcess) {
        isUserProcess = userProcess;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }
}
