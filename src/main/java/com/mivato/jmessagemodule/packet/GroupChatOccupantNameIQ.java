package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.jxmpp.jid.EntityBareJid;

/**
 * Packet类，设置自己在群里的昵称
 */
public class GroupChatOccupantNameIQ extends MivatoIQ {
    public static final String CHILD_ELEMENT_NAMESPACE = "jm:mucoccupantname";
    private final String mOccupantName;

    public GroupChatOccupantNameIQ(EntityBareJid to, String occupantName) {
        super(CHILD_ELEMENT_NAMESPACE);
        setType(IQ.Type.set);
        setTo(to);
        mOccupantName = occupantName;
    }

    @Override
    public String toXML() {
        return "<occupantName>" + StringUtils.escapeForXml(mOccupantName) + "</occupantName>";
    }
}
