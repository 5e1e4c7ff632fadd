package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.EntityBareJid;

/**
 * Packet类，设置群聊置顶
 */
public class GroupChatTopIQ extends MivatoIQ {
    public static final String CHILD_ELEMENT_NAMESPACE = "jm:muctop";
    private final int mIsTop;

    public GroupChatTopIQ(EntityBareJid to, int isTop) {
        super(CHILD_ELEMENT_NAMESPACE);
        setType(IQ.Type.set);
        setTo(to);
        mIsTop = isTop;
    }

    @Override
    public String toXML() {
        return "<isTop>" + mIsTop + "</isTop>";
    }
}
