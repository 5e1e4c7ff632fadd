/*
 * Extends UserDetailBean with a pt string and a checked flag, building itself from an existing
 * UserDetailBean by copying its properties one setter at a time. Both constructors go through
 * initData, so later changes to the source bean do not reach this object. The checked flag starts
 * false and changes only through setChecked.
 */
package com.mivato.controller.chat.bean;

import com.mivato.jmessagemodule.bean.UserDetailBean;

import java.io.Serializable;

public class MivatoUserBean extends UserDetailBean implements Serializable {

    private String pt;

    private boolean mChecked;

    /**
     * The implicit super() call requires UserDetailBean to have a no-argument constructor.
     */
    public MivatoUserBean(UserDetailBean bean) {
        initData(bean);
    }

    /**
     * pt is assigned before the copy, but initData never touches pt, so the order does not matter.
     */
    public MivatoUserBean(UserDetailBean bean, String pt) {
        this.pt = pt;
        initData(bean);
    }

    /**
     * A null source returns early and leaves every inherited property at its default. Any
     * UserDetailBean property that has no setter call below also keeps its default.
     */
    private void initData(UserDetailBean bean) {
        if (bean == null) {
            return;
        }
        setId(bean.getId());
        setSystemAccount(bean.getSystemAccount());
        setLoginName(bean.getLoginName());
        setType(bean.getType());
        setNickname(bean.getNickname());
        setRemark(bean.getRemark());
        setHeadImg(bean.getHeadImg());
        setGender(bean.getGender());
        setOnline(bean.getOnline());
        setTop(bean.getTop());
        setDoNotDisturb(bean.getDoNotDisturb());
        setNicknameInGroupChat(bean.getNicknameInGroupChat());
        setSource(bean.getSource());
        setSourceText(bean.getSourceText());
        setPhoneNumber(bean.getPhoneNumber());
        setEmail(bean.getEmail());
        setCountry(bean.getCountry());
        setProvince(bean.getProvince());
        setCity(bean.getCity());
        setMachineOwner(bean.getMachineOwner());
        setMachineType(bean.getMachineType());
        setMachineAppCount(bean.getMachineAppCount());
        setAppOwner(bean.getAppOwner());
        setAppType(bean.getAppType());
        setLoginKey(bean.getLoginKey());
        setGroupChatOwner(bean.getGroupChatOwner());
        setJoinTimestamp(bean.getJoinTimestamp());
        setToken(bean.getToken());
        setTokenExpires(bean.getTokenExpires());
        setImgDoNotDisturb(bean.getImgDoNotDisturb());
        setVideoDoNotDisturb(bean.getVideoDoNotDisturb());
        setLiveDoNotDisturb(bean.getLiveDoNotDisturb());
    }

    /**
     * Prints only pt and the checked flag, none of the copied user properties.
     */
    @Override
    public String toString() {
        return "MivatoUserBean{" +
                "pt='" + pt + '\'' +
                ", mChecked=" + mChecked +
                '}';
    }

    public String getPt() {
        return pt;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }
}
