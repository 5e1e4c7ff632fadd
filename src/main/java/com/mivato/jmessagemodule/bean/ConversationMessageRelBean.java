package com.mivato.jmessagemodule.bean;

import com.mivato.jmessagemodule.db.dbmodule.annotation.Column;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Id;
import com.mivato.jmessagemodule.db.dbmodule.annotation.Table;

/**
 * 会话与消息的关联，id 自增
 */
@Table(name = "conversation_message_rel")
public class ConversationMessageRelBean {
    @Id
    @Column(type = Column.Type.INTEGER)
    private int id;
    @Column(type = Column.Type.INTEGER)
    private int conversationId;
    @Column(type = Column.Type.INTEGER)
    private int messagePid;

    public ConversationMessageRelBean() {
    }

    public ConversationMessageRelBean(int conversationId, int messagePid) {
        this.conversationId = conversationId;
        this.messagePid = messagePid;
    }

    public int getId() {
        return id;
    }

    public int getConversationId() {
        return conversationId;
    }

    public int getMessagePid() {
        return messagePid;
    }
}
