/*
 * Holds one entry of a message list as plain mutable state. Every field has a matching getter and
 * setter with no checks, conversion or computed values. Unset fields keep Java's defaults: null
 * for the Strings, 0 for the numbers. The message list view receives a List of these items when a
 * list load succeeds.
 */
package com.mivato.controller.mine.bean;

public class MessageListItemBean {
    private long id;                       // id
    private String businessTag;            // 业务标示
    private String msgTag;
    private String msgType;
    private String msgTitle;               // 消息标题
    private String msgDetail;              // 消息内容详情
    /**
     * The URL is kept as a String, and its form is never checked here.
     */
    private String iconUrl;
    private String allPowerful;
    private int parentId;                  // 父id
    /**
     * isValid, isRead, condition and isHide are plain ints that this class never reads or tests.
     * Whatever meaning their values carry comes from the code that fills the bean.
     */
    private int isValid;
    private int isRead;
    private int condition;
    private int isHide;
    /**
     * The time stays as the text it was given and is never parsed here. Sorting or comparing
     * entries by time needs parsing elsewhere.
     */
    private String createTime;
    private int unreadNum;                 //未读消息个数

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBusinessTag() {
        return businessTag;
    }

    public void setBusinessTag(String businessTag) {
        this.businessTag = businessTag;
    }

    public String getMsgTag() {
        return msgTag;
    }

    public void setMsgTag(String msgTag) {
        this.msgTag = msgTag;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgDetail() {
        return msgDetail;
    }

    public void setMsgDetail(String msgDetail) {
        this.msgDetail = msgDetail;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAllPowerful() {
        return allPowerful;
    }

    public void setAllPowerful(String allPowerful) {
        this.allPowerful = allPowerful;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public int getIsHide() {
        return isHide;
    }

    public void setIsHide(int isHide) {
        this.isHide = isHide;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
