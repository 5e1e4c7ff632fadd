package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.EntityBareJid;

/**
 * Packet类，设置好友置顶
 */
public class UserTopIQ extends MivatoIQ {
    public static final String CHILD_ELEMENT_NAMESPACE = "jm:usertop";
    private final int mTop;

    public UserTopIQ(EntityBareJid to, int top) {
        super(CHILD_ELEMENT_NAMESPACE);
        setType(IQ.Type.set);
        setTo(to);
        mTop = top;
    }

    @Override
    public String toXML() {
        return "<isTop>" + mTop + "</isTop>";
    }
}
