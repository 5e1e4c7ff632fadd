package com.mivato.controller.deviceset.bean;

/**
 * 设备地区列表. Fields come with the screens that read them.
 */
public class DeviceRegionBean {
}
