package com.mivato.controller.market.bean;

/**
 * 应用市场首页轮播图：图片及点击打开的应用
 */
public class MKHomeBannerBean {
    private String imgUrl;
    private long appId;

    public String getImgUrl() {
        return imgUrl;
    }

    public long getAppId() {
        return appId;
    }
}
