package com.mivato.controller.login.bean;

import java.util.List;

/**
 * 版本更新信息
 */
public class UpdateApkBean {
    private String versionCode;
    private String version;
    private List<String> introductions;
    private int isForce;
    private int showDialog;
    private String ossKey;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getIntroductions() {
        return introductions;
    }

    public int getIsForce() {
        return isForce;
    }

    public int getShowDialog() {
        return showDialog;
    }

    public String getOssKey() {
        return ossKey;
    }
}
