package com.mivato.jmessagemodule.bean;

import com.mivato.jmessagemodule.db.dbmodule.annotation.Column;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Id;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Table;

/**
 * 群成员关系，id 自增
 */
@Table(name = "group_chat_member")
public class GroupChatMemberBean {
    @Id
    @Column(type = Column.Type.INTEGER)
    private int id;
    @Column
    private String groupChatId;
    @Column
    private String userId;
    @Column
    private String nicknameInGroupChat;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNicknameInGroupChat() {
        return nicknameInGroupChat;
    }

    public void setNicknameInGroupChat(String nicknameInGroupChat) {
        this.nicknameInGroupChat = nicknameInGroupChat;
    }
}
