/*
 * Extends UserDetailBean with a pt string, copying a source bean's properties through the
 * inherited setters while also keeping a reference to the source itself. The copied values are a
 * snapshot taken at construction, but getUserDetailBean returns the live source object. Later
 * changes to the source therefore show through that getter but not through this bean's own
 * getters.
 */
package com.mivato.controller.chat.bean;

import com.mivato.jmessagemodule.bean.UserDetailBean;

import java.io.Serializable;

public class SortedUserDetailBean extends UserDetailBean implements Serializable {

    private String pt;
    private UserDetailBean mUserDetailBean;
    /**
     * A null argument is stored as is and leaves every copied property at its default.
     */
    public SortedUserDetailBean(UserDetailBean userDetailBean) {
        mUserDetailBean = userDetailBean;
        initData(userDetailBean);
    }

    /**
     * Copies the same properties in the same order as MivatoUserBean; any UserDetailBean property
     * without a setter call here keeps its default.
     */
    private void initData(UserDetailBean bean) {
        if (bean==null){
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

    public UserDetailBean getUserDetailBean() {
        return mUserDetailBean;
    }

    /**
     * Appends pt straight after the superclass text, with no separator or closing brace.
     */
    @Override
    public String toString() {
        return super.toString()+"pt='" + pt + '\'';
    }

    public String getPt() {
        return pt;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }
}
