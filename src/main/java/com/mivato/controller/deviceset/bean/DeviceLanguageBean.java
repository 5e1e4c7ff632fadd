package com.mivato.controller.deviceset.bean;

/**
 * 设备语言列表. Fields come with the screens that read them.
 */
public class DeviceLanguageBean {
}
