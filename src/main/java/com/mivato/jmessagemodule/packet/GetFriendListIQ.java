/*
 * Builds a query in the jm:getfriendlist namespace with no body. The type is never set here, so
 * Smack's default get type is used.
 */
package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * Packet类 获取好友列表
 */

public class GetFriendListIQ extends IQ {
    public GetFriendListIQ() {
        super("query", "jm:getfriendlist");
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        return xml;
    }
}
