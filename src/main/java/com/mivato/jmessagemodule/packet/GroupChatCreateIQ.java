package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.EntityBareJid;

import java.util.List;

/**
 * Packet类，创建群聊：发给群聊服务，带群名称和初始成员
 */
public class GroupChatCreateIQ extends MivatoIQ {
    public static final String CHILD_ELEMENT_NAMESPACE = "jm:muccreateroom";
    private final List<EntityBareJid> mMembers;
    private final String mRoomName;
    private final String mDomain;

    public GroupChatCreateIQ(DomainBareJid conferenceService, List<EntityBareJid> members, String roomName, String domain) {
        super(CHILD_ELEMENT_NAMESPACE);
        setType(IQ.Type.set);
        setTo(conferenceService);
        mMembers = members;
        mRoomName = roomName;
        mDomain = domain;
    }

    @Override
    public String toXML() {
        StringBuilder xml = new StringBuilder("<roomName>").append(StringUtils.escapeForXml(mRoomName)).append("</roomName>");
        if (mDomain != null) {
            xml.append("<domain>").append(StringUtils.escapeForXml(mDomain)).append("</domain>");
        }
        xml.append("<item>");
        for (EntityBareJid member : mMembers) {
            xml.append("<jid>").append(member.asEntityBareJidString()).append("</jid>");
        }
        return xml.append("</item>").toString();
    }
}
