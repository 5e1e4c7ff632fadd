/*
 * Represents one entry of the home screen: the Type tag marks it as banner, new, recommend or
 * text, and the entry carries banner beans, app beans or text in plain fields. Nothing ties the
 * fields to the tag; any of them may be set or null.
 */
package com.mivato.controller.market.bean;

import java.util.List;

public class MKHomeBean {
    public enum Type{
        BANNER, NEW, RECOMMEND, TEXT
    }

    private List<MKHomeBannerBean> bannerBeans;
    private List<MKAppBean> appBeans;
    private String text;
    private Type mType;

    public List<MKHomeBannerBean> getBannerBeans() {
        return bannerBeans;
    }

    public void setBannerBeans(List<MKHomeBannerBean> bannerBeans) {
        this.bannerBeans = bannerBeans;
    }

    public List<MKAppBean> getAppBeans() {
        return appBeans;
    }

    public void setAppBeans(List<MKAppBean> appBeans) {
        this.appBeans = appBeans;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
    }
}
