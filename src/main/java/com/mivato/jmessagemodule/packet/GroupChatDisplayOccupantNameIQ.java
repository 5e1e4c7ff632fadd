package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.EntityBareJid;

/**
 * Packet类，设置是否显示群成员昵称
 */
public class GroupChatDisplayOccupantNameIQ extends MivatoIQ {
    public static final String CHILD_ELEMENT_NAMESPACE = "jm:mucdisplayoccupantname";
    private final int mIsDisplay;

    public GroupChatDisplayOccupantNameIQ(EntityBareJid to, int isDisplay) {
        super(CHILD_ELEMENT_NAMESPACE);
        setType(IQ.Type.set);
        setTo(to);
        mIsDisplay = isDisplay;
    }

    @Override
    public String toXML() {
        return "<isDisplay>" + mIsDisplay + "</isDisplay>";
    }
}
