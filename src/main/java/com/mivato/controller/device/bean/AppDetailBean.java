package com.mivato.controller.device.bean;

/**
 * 设备应用分页结果
 */
public class AppDetailBean {
    /**
     * 设备上的应用总数
     */
    private int total;

    public int getTotal() {
        return total;
    }
}
