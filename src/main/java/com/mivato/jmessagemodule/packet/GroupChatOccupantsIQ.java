package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.EntityBareJid;

/**
 * Packet类，查询群成员
 */
public class GroupChatOccupantsIQ extends MivatoIQ {
    public static final String CHILD_ELEMENT_NAMESPACE = "jm:mucoccupants";

    public GroupChatOccupantsIQ(EntityBareJid to) {
        super(CHILD_ELEMENT_NAMESPACE);
        setType(IQ.Type.get);
        setTo(to);
    }

    @Override
    public String toXML() {
        return "";
    }
}
