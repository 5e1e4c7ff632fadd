package com.mivato.controller.device.bean;

import java.util.Objects;

/**
 * 保存过的 Wi-Fi：以 ssid 判断相同
 */
public class SsidBean {
    private String ssid;
    private String password;

    public SsidBean(String ssid) {
        this.ssid = ssid;
    }

    public SsidBean(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SsidBean && Objects.equals(ssid, ((SsidBean) o).ssid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(ssid);
    }
}
