package com.mivato.controller.device.bean;

import java.util.List;

/**
 * 设备应用分页结果
 */
public class AppDetailBean {
    /**
     * 设备上的应用总数
     */
    private int total;
    /**
     * 本页的应用
     */
    private List<AppBean> list;
    /**
     * 运行中应用列表附带的桌面应用（原样的 Map）
     */
    private Object entity;

    public int getTotal() {
        return total;
    }

    public List<AppBean> getList() {
        return list;
    }

    public Object getEntity() {
        return entity;
    }
}
