package com.mivato.jmessagemodule.bean;

import com.mivato.jmessagemodule.db.dbmodule.annotation.Column;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Id;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Table;

import java.io.Serializable;

/**
 * 群聊，id 为群的 localpart
 */
@Table(name = "group_chat")
public class GroupChatBean implements Serializable {
    @Id
    @Column
    private String id;
    @Column
    private String ownerId;
    @Column
    private String nickname;
    @Column
    private String headImg;
    // 我在群里的昵称
    @Column
    private String nicknameInGroupChat;
    @Column(type = Column.Type.INTEGER)
    private int memberCount;
    // 没有群名时由成员名拼成的默认名
    @Column
    private String nicknameDefault;
    @Column(type = Column.Type.INTEGER)
    private int top;
    @Column(type = Column.Type.INTEGER)
    private int doNotDisturb;
    @Column(type = Column.Type.INTEGER)
    private int showGroupChatMemberNickname;
    // 1 已加入，0 已退出或解散
    @Column(type = Column.Type.INTEGER)
    private int status;

    public GroupChatBean() {
    }

    public GroupChatBean(String id, String ownerId, String nickname, String headImg, String nicknameInGroupChat, int memberCount,
                         String nicknameDefault, int top, int doNotDisturb, int showGroupChatMemberNickname, int status) {
        this.id = id;
        this.ownerId = ownerId;
        this.nickname = nickname;
        this.headImg = headImg;
        this.nicknameInGroupChat = nicknameInGroupChat;
        this.memberCount = memberCount;
        this.nicknameDefault = nicknameDefault;
        this.top = top;
        this.doNotDisturb = doNotDisturb;
        this.showGroupChatMemberNickname = showGroupChatMemberNickname;
        this.status = status;
    }

    /**
     * 是否仍在群里
     */
    public boolean joined() {
        return status == 1;
    }

    public String getId() {
        return id;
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
}
