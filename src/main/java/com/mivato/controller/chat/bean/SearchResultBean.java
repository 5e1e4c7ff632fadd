/*
 * Describes one search hit that can be a group chat, a person, a device or an application, tagged
 * by the nested Type enum. Three constructors take longer and longer argument lists, and every
 * field can be changed afterwards through setters.
 */
package com.mivato.controller.chat.bean;

public class SearchResultBean {
    private String loginName;
    /**
     * Exposed through getType and setType, whose names do not match the field name.
     */
    private Type mType;
    private String nickname;
    private String headImg;
    /**
     * An int rather than a boolean; this class puts no limit on its value.
     */
    private int online;

    private String deviceName;

    /**
     * Leaves online at 0 and deviceName null.
     */
    public SearchResultBean(String loginName, Type mType, String nickname, String headImg) {
        this.loginName = loginName;
        this.mType = mType;
        this.nickname = nickname;
        this.headImg = headImg;
    }

    /**
     * Leaves deviceName null; online is stored as given, with no range check.
     */
    public SearchResultBean(String loginName, Type mType, String nickname, String headImg, int online) {
        this.loginName = loginName;
        this.mType = mType;
        this.nickname = nickname;
        this.headImg = headImg;
        this.online = online;
    }

    /**
     * Sets all six fields.
     */
    public SearchResultBean(String loginName, Type mType, String nickname, String headImg, int online, String deviceName) {
        this.loginName = loginName;
        this.mType = mType;
        this.nickname = nickname;
        this.headImg = headImg;
        this.online = online;
        this.deviceName = deviceName;
    }

    /**
     * Prints every field, showing deviceName='null' when it was never set.
     */
    @Override
    public String toString() {
        return "SearchResultBean{" +
                "loginName='" + loginName + '\'' +
                ", mType=" + mType +
                ", nickname='" + nickname + '\'' +
                ", headImg='" + headImg + '\'' +
                ", online=" + online +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type mType) {
        this.mType = mType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * The four kinds a result can be; toString shows the constant's name.
     */
    public enum Type {
        GROUP_CHAT, HUMAN, DEVICE, APPLICATION
    }
}
