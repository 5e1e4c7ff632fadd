package com.mivato.jmessagemodule.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 联系人（真人、设备、应用）的详细信息，由服务器回复、缓存和数据库拼成，本身不是表
 */
public class UserDetailBean implements Serializable {
    // 用户 id
    private String id;
    private String systemAccount;
    private String loginName;
    // UserType 的 code
    private int type;
    private String nickname;
    private String remark;
    private String headImg;
    private int gender;
    // 0/1
    private int online;
    private int top;
    private int doNotDisturb;
    private String nicknameInGroupChat;
    // Source 的 type
    private int source;
    private String sourceText;
    private String phoneNumber;
    private String email;
    private String country;
    private String province;
    private String city;
    // 设备的所有者
    private String machineOwner;
    private String machineType;
    private int machineAppCount;
    // 应用所在的设备
    private String appOwner;
    private String appType;
    private String loginKey;
    // 是否群主 0/1
    private int groupChatOwner;
    // 入群时间
    private String joinTimestamp;
    private String token;
    private String tokenExpires;
    private int imgDoNotDisturb;
    private int videoDoNotDisturb;
    private int liveDoNotDisturb;
    // 是否好友 0/1
    private int isFriend;

    /**
     * 备注优先，其次昵称，都为空时为登录名
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        return TextUtils.isEmpty(nickname) ? loginName : nickname;
    }

    /**
     * 群里显示的名字：备注优先，其次群昵称，再次同 getDisplayName
     */
    public String getDisplayNameInGroupChat() {
        if (TextUtils.isEmpty(remark) && !TextUtils.isEmpty(nicknameInGroupChat)) {
            return nicknameInGroupChat;
        }
        return getDisplayName();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSystemAccount() {
        return systemAccount;
    }

    public void setSystemAccount(String systemAccount) {
        this.systemAccount = systemAccount;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getDoNotDisturb() {
        return doNotDisturb;
    }

    public void setDoNotDisturb(int doNotDisturb) {
        this.doNotDisturb = doNotDisturb;
    }

    public String getNicknameInGroupChat() {
        return nicknameInGroupChat;
    }

    public void setNicknameInGroupChat(String nicknameInGroupChat) {
        this.nicknameInGroupChat = nicknameInGroupChat;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMachineOwner() {
        return machineOwner;
    }

    public void setMachineOwner(String machineOwner) {
        this.machineOwner = machineOwner;
    }

    public String getMachineType() {
        return machineType;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public int getMachineAppCount() {
        return machineAppCount;
    }

    public void setMachineAppCount(int machineAppCount) {
        this.machineAppCount = machineAppCount;
    }

    public String getAppOwner() {
        return appOwner;
    }

    public void setAppOwner(String appOwner) {
        this.appOwner = appOwner;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public int getGroupChatOwner() {
        return groupChatOwner;
    }

    public void setGroupChatOwner(int groupChatOwner) {
        this.groupChatOwner = groupChatOwner;
    }

    public String getJoinTimestamp() {
        return joinTimestamp;
    }

    public void setJoinTimestamp(String joinTimestamp) {
        this.joinTimestamp = joinTimestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenExpires() {
        return tokenExpires;
    }

    public void setTokenExpires(String tokenExpires) {
        this.tokenExpires = tokenExpires;
    }

    public int getImgDoNotDisturb() {
        return imgDoNotDisturb;
    }

    public void setImgDoNotDisturb(int imgDoNotDisturb) {
        this.imgDoNotDisturb = imgDoNotDisturb;
    }

    public int getVideoDoNotDisturb() {
        return videoDoNotDisturb;
    }

    public void setVideoDoNotDisturb(int videoDoNotDisturb) {
        this.videoDoNotDisturb = videoDoNotDisturb;
    }

    public int getLiveDoNotDisturb() {
        return liveDoNotDisturb;
    }

    public void setLiveDoNotDisturb(int liveDoNotDisturb) {
        this.liveDoNotDisturb = liveDoNotDisturb;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }
}
