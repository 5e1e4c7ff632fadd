package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.EntityBareJid;

/**
 * Packet类，设置好友消息免打扰
 */
public class UserDoNotDisturbIQ extends MivatoIQ {
    public static final String CHILD_ELEMENT_NAMESPACE = "jm:userdonotdisturb";
    private final int mDoNotDisturb;

    public UserDoNotDisturbIQ(EntityBareJid to, int doNotDisturb) {
        super(CHILD_ELEMENT_NAMESPACE);
        setType(IQ.Type.set);
        setTo(to);
        mDoNotDisturb = doNotDisturb;
    }

    @Override
    public String toXML() {
        return "<isDisturb>" + mDoNotDisturb + "</isDisturb>";
    }
}
