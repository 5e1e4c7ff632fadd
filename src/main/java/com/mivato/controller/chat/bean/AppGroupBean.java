/*
 * Holds one UserDetailBean as a group head, a list of child UserDetailBean entries and an expand
 * flag. It is a plain mutable holder: state changes only through the setters, and no logic runs
 * beyond getting and setting.
 */
package com.mivato.controller.chat.bean;

import com.mivato.jmessagemodule.bean.UserDetailBean;

import java.util.List;

public class AppGroupBean {
    private UserDetailBean groupUserDetailBean;
    private List<UserDetailBean> childUserDetailBeanList;
    private boolean expand;

    /**
     * Leaves both references null and expand false until the setters are called.
     */
    public AppGroupBean() {
    }

    public AppGroupBean(UserDetailBean groupUserDetailBean, List<UserDetailBean> childUserDetailBeanList) {
        this.groupUserDetailBean = groupUserDetailBean;
        this.childUserDetailBeanList = childUserDetailBeanList;
    }

    /**
     * Prints the head and the children only; the expand flag is left out.
     */
    @Override
    public String toString() {
        return "AppGroupBean{" +
                "groupUserDetailBean=" + groupUserDetailBean +
                ", childUserDetailBeanList=" + childUserDetailBeanList +
                '}';
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public UserDetailBean getGroupUserDetailBean() {
        return groupUserDetailBean;
    }

    public void setGroupUserDetailBean(UserDetailBean groupUserDetailBean) {
        this.groupUserDetailBean = groupUserDetailBean;
    }

    /**
     * Returns the stored list reference itself, so edits made through it change this bean's
     * children.
     */
    public List<UserDetailBean> getChildUserDetailBeanList() {
        return childUserDetailBeanList;
    }

    public void setChildUserDetailBeanList(List<UserDetailBean> childUserDetailBeanList) {
        this.childUserDetailBeanList = childUserDetailBeanList;
    }
}
