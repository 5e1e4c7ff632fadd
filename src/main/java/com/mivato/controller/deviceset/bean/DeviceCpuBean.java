/*
 * Carries CPU statistics, namely usage rate and frequency as text, a process count and a run-time
 * figure, and can be passed between Android components as a Parcelable. The no-argument
 * constructor leaves the strings null and the numbers 0, to be filled through the setters.
 */
package com.mivato.controller.deviceset.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceCpuBean implements Parcelable {
    private String cpuUsedRate;//已用率
    private String cpuSpeedRate;//实时频率
    private int processNum;//进程数量
    private long cpuRunTime;//cpu运行持续时间

    /**
     * Must read in exactly the order writeToParcel writes: two strings, an int, then a long.
     * Reordering only one side shifts every later value; for example, the int would be read from
     * the bytes of a string.
     */
    public DeviceCpuBean(Parcel source) {
        cpuUsedRate = source.readString();
        cpuSpeedRate = source.readString();
        processNum = source.readInt();
        cpuRunTime = source.readLong();
    }

    public DeviceCpuBean() {

    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances. newArray returns
     * an array of nulls.
     */
    public static final Creator<DeviceCpuBean> CREATOR = new Creator<DeviceCpuBean>() {
        @Override
        public DeviceCpuBean createFromParcel(Parcel source) {
            return new DeviceCpuBean(source);
        }

        @Override
        public DeviceCpuBean[] newArray(int size) {
            return new DeviceCpuBean[size];
        }
    };

    public String getCpuUsedRate() {
        return cpuUsedRate;
    }

    public void setCpuUsedRate(String cpuUsedRate) {
        this.cpuUsedRate = cpuUsedRate;
    }

    public String getCpuSpeedRate() {
        return cpuSpeedRate;
    }

    public void setCpuSpeedRate(String cpuSpeedRate) {
        this.cpuSpeedRate = cpuSpeedRate;
    }

    public int getProcessNum() {
        return processNum;
    }

    public void setProcessNum(int processNum) {
        this.processNum = processNum;
    }

    public long getCpuRunTime() {
        return cpuRunTime;
    }

    public void setCpuRunTime(long cpuRunTime) {
        this.cpuRunTime = cpuRunTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpuUsedRate);
        dest.writeString(cpuSpeedRate);
        dest.writeInt(processNum);
        dest.writeLong(cpuRunTime);
    }

    @Override
    public String toString() {
        // Labels itself CpuBean rather than with the class name, so searches in logs should use
        // that text.
        return "CpuBean{" +
                "cpuUsedRate='" + cpuUsedRate + '\'' +
                ", cpuSpeedRate='" + cpuSpeedRate + '\'' +
                ", processNum=" + processNum +
                ", cpuRunTime=" + cpuRunTime +
                '}';
    }
}
