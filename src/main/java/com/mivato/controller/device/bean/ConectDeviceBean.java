package com.mivato.controller.device.bean;

/**
 * 设备热点上读到的设备信息. Fields come with the screens that read them.
 */
public class ConectDeviceBean {
}
