package com.mivato.controller.device.bean;

/**
 * 设备设置项. Fields come with the screens that read them.
 */
public class DeviceSettingItemBean implements java.io.Serializable {
}
