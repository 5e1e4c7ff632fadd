package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.jxmpp.jid.EntityBareJid;

/**
 * Packet类，转让群主，newOwner 为新群主的完整 jid
 */
public class TransferGroupChatOwnerIQ extends MivatoIQ {
    public static final String CHILD_ELEMENT_NAMESPACE = "jm:muctransferowner";
    private final String mNewOwner;

    public TransferGroupChatOwnerIQ(EntityBareJid to, String newOwner) {
        super(CHILD_ELEMENT_NAMESPACE);
        setType(IQ.Type.set);
        setTo(to);
        mNewOwner = newOwner;
    }

    @Override
    public String toXML() {
        return "<owner>" + StringUtils.escapeForXml(mNewOwner) + "</owner>";
    }
}
