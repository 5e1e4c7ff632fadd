package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.EntityBareJid;

/**
 * Packet类，设置群聊消息免打扰
 */
public class GroupChatDoNotDisturbIQ extends MivatoIQ {
    public static final String CHILD_ELEMENT_NAMESPACE = "jm:mucdonotdisturb";
    private final int mIsDoNotDisturb;

    public GroupChatDoNotDisturbIQ(EntityBareJid to, int isDoNotDisturb) {
        super(CHILD_ELEMENT_NAMESPACE);
        setType(IQ.Type.set);
        setTo(to);
        mIsDoNotDisturb = isDoNotDisturb;
    }

    @Override
    public String toXML() {
        return "<isDisturb>" + mIsDoNotDisturb + "</isDisturb>";
    }
}
