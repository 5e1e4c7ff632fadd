package com.mivato.controller.device.bean;

/**
 * 品牌信息
 */
public class BrandBean {
    private String logoUrl;
    private String name;
    private String company;
    private String publicityImgUrl;
    private String introduce;

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getPublicityImgUrl() {
        return publicityImgUrl;
    }

    public String getIntroduce() {
        return introduce;
    }
}
