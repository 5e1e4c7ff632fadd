/*
 * Builds a set IQ addressed to the group chat's JID with an empty query in the jm:mucleaveroom
 * namespace, which asks to leave that group chat.
 */
package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.Jid;

/**
 * Packet Class 退出群聊
 */

public class ExitGroupChatIQ extends IQ {
    public static final String CHILD_ELEMENT_NAME = "query";
    public static final String CHILD_ELEMENT_NAMESPACE = "jm:mucleaveroom";

    public ExitGroupChatIQ(Jid groupChatJid) {
        super(CHILD_ELEMENT_NAME, CHILD_ELEMENT_NAMESPACE);
        setType(Type.set);
        setTo(groupChatJid);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Only closes the opening tag, so the query carries no child content.
        xml.rightAngleBracket();
        return xml;
    }
}
