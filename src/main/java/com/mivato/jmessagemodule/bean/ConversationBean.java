package com.mivato.jmessagemodule.bean;

import com.mivato.jmessagemodule.db.dbmodule.annotation.Column;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Id;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Table;

import java.io.Serializable;

/**
 * 会话，id 自增
 */
@Table(name = "conversation")
public class ConversationBean implements Serializable {
    @Id
    @Column(type = Column.Type.INTEGER)
    private int id;
    // 未读数，-1 表示标为未读
    @Column(type = Column.Type.INTEGER)
    private int unreadCount;
    // 对方登录名或群 id
    @Column
    private String toUserId;
    // MessageType 的 code
    @Column(type = Column.Type.INTEGER)
    private int type;
    @Column(type = Column.Type.INTEGER)
    private long lastMsgTimestamp;
    @Column(type = Column.Type.INTEGER)
    private int lastMsgPid;
    // 有 @我 的消息 0/1
    @Column(type = Column.Type.INTEGER)
    private int atMsg;

    public int getId() {
        return id;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLastMsgTimestamp() {
        return lastMsgTimestamp;
    }

    public void setLastMsgTimestamp(long lastMsgTimestamp) {
        this.lastMsgTimestamp = lastMsgTimestamp;
    }

    public void setLastMsgPid(int lastMsgPid) {
        this.lastMsgPid = lastMsgPid;
    }

    public int getAtMsg() {
        return atMsg;
    }

    public void setAtMsg(int atMsg) {
        this.atMsg = atMsg;
    }
}
