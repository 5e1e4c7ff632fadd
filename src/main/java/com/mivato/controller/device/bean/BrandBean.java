package com.mivato.controller.device.bean;

/**
 * 品牌信息. Fields come with the screens that read them.
 */
public class BrandBean {
}
