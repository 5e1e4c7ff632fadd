package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * Packet类，查询我加入的群聊
 */
public class QueryMyGroupChatIQ extends MivatoIQ {
    public static final String CHILD_ELEMENT_NAMESPACE = "jm:querymygroupchat";

    public QueryMyGroupChatIQ() {
        super(CHILD_ELEMENT_NAMESPACE);
        setType(IQ.Type.get);
    }

    @Override
    public String toXML() {
        return "";
    }
}
