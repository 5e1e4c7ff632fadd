package com.mivato.controller.deviceset.bean;

/**
 * 设备时区列表. Fields come with the screens that read them.
 */
public class DeviceZoneBean {
}
