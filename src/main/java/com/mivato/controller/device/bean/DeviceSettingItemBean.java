package com.mivato.controller.device.bean;

/**
 * 设备设置项：code 决定打开哪个设置页，name 为显示名，img 为图标地址
 */
public class DeviceSettingItemBean implements java.io.Serializable {
    private String code;
    private String name;
    private String img;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }
}
