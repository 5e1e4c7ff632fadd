/*
 * Holds four integer network figures (receive rate, receive traffic, send rate and send traffic)
 * as plain properties, with no conversion or checks.
 */
package com.mivato.controller.deviceset.bean;

/**
 * @FileName: com.mivato.controller.deviceset.bean.DeviceFlowBean.java
 * @Description: 设备实时流量Bean
 */

public class DeviceFlowBean {
    /**
     * All four default to 0 until set, so a zero cannot be told apart from a value that never
     * arrived. Because they are int, none can hold more than 2147483647.
     */
    private int receiveDataRate;
    private int receiveDataTraffic;
    private int sendDataRate;
    private int sendDataTraffic;

    public int getReceiveDataRate() {
        return receiveDataRate;
    }

    public void setReceiveDataRate(int receiveDataRate) {
        this.receiveDataRate = receiveDataRate;
    }

    public int getReceiveDataTraffic() {
        return receiveDataTraffic;
    }

    public void setReceiveDataTraffic(int receiveDataTraffic) {
        this.receiveDataTraffic = receiveDataTraffic;
    }

    public int getSendDataRate() {
        return sendDataRate;
    }

    public void setSendDataRate(int sendDataRate) {
        this.sendDataRate = sendDataRate;
    }

    public int getSendDataTraffic() {
        return sendDataTraffic;
    }

    public void setSendDataTraffic(int sendDataTraffic) {
        this.sendDataTraffic = sendDataTraffic;
    }

}
