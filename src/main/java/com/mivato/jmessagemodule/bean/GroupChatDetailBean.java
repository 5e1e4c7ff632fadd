/*
 * Holds a combined view of a group chat: the group's own fields plus three per-device
 * do-not-disturb settings. Only the default constructor exists, so every field is filled through
 * setters, and unset ints read as 0 and unset strings as null. The class has no table annotations;
 * instead, getGroupChatBean and getDeviceGroupChatRelBean split it into two beans keyed by the
 * same id. Each call builds a new object from the current field values, so later changes to this
 * bean do not reach objects returned earlier.
 */
package com.mivato.jmessagemodule.bean;

public class GroupChatDetailBean {
    /**
     * The one field both split beans share: it becomes the id of the GroupChatBean and of the
     * DeviceGroupChatRelBean.
     */
    private String id;
    /**
     * This field and the ones below through status go only into getGroupChatBean.
     */
    private String ownerId;
    private String nickname;

    private String headImg;
    private String nicknameInGroupChat;
    private int memberCount;
    private String nicknameDefault;
    private int top;
    private int doNotDisturb;
    private int showGroupChatMemberNickname;
    private int status;
    /**
     * This field and the two below go only into getDeviceGroupChatRelBean, never into
     * getGroupChatBean.
     */
    private int imgDoNotDisturb;
    private int videoDoNotDisturb;
    private int liveDoNotDisturb;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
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

    public String getNicknameInGroupChat() {
        return nicknameInGroupChat;
    }

    public void setNicknameInGroupChat(String nicknameInGroupChat) {
        this.nicknameInGroupChat = nicknameInGroupChat;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getNicknameDefault() {
        return nicknameDefault;
    }

    public void setNicknameDefault(String nicknameDefault) {
        this.nicknameDefault = nicknameDefault;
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

    public int getShowGroupChatMemberNickname() {
        return showGroupChatMemberNickname;
    }

    public void setShowGroupChatMemberNickname(int showGroupChatMemberNickname) {
        this.showGroupChatMemberNickname = showGroupChatMemberNickname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    /**
     * Passes eleven values, id through status, purely by position, so reordering arguments here or
     * in GroupChatBean's constructor would silently swap values of the same type, such as nickname
     * and headImg.
     */
    public GroupChatBean getGroupChatBean() {
        return new GroupChatBean(getId(), getOwnerId(), getNickname(), getHeadImg(), getNicknameInGroupChat(), getMemberCount(), getNicknameDefault(), getTop(),
                getDoNotDisturb(), getShowGroupChatMemberNickname(), getStatus());
    }

    /**
     * Reuses the group chat id as the relation id, so the relation and the group share one key;
     * any setting never set is passed as 0.
     */
    public DeviceGroupChatRelBean getDeviceGroupChatRelBean() {
        return new DeviceGroupChatRelBean(getId(), getImgDoNotDisturb(), getVideoDoNotDisturb(), getLiveDoNotDisturb());
    }

    /**
     * Prints all fourteen fields, including the three that getGroupChatBean leaves out.
     */
    @Override
    public String toString() {
        return "GroupChatDetailBean{" +
                "id='" + id + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headImg='" + headImg + '\'' +
                ", nicknameInGroupChat='" + nicknameInGroupChat + '\'' +
                ", memberCount=" + memberCount +
                ", nicknameDefault='" + nicknameDefault + '\'' +
                ", top=" + top +
                ", doNotDisturb=" + doNotDisturb +
                ", showGroupChatMemberNickname=" + showGroupChatMemberNickname +
                ", status=" + status +
                ", imgDoNotDisturb=" + imgDoNotDisturb +
                ", videoDoNotDisturb=" + videoDoNotDisturb +
                ", liveDoNotDisturb=" + liveDoNotDisturb +
                '}';
    }
}
