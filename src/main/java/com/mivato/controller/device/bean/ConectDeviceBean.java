package com.mivato.controller.device.bean;

/**
 * 设备热点上的设备信息（设备自身的 HTTP 服务返回）
 */
public class ConectDeviceBean {
    private String machineCode;
    private String nikeName;
    /**
     * 图标在设备上的名字，地址由 device_icon_url 拼出
     */
    private String icon;

    public String getMachineCode() {
        return machineCode;
    }

    public String getNikeName() {
        return nikeName;
    }

    public String getIcon() {
        return icon;
    }
}
