package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.jxmpp.jid.EntityBareJid;

/**
 * Packet类，修改群名称或群头像（只发送设置过的项）
 */
public class GroupChatInfoIQ extends MivatoIQ {
    public static final String CHILD_ELEMENT_NAMESPACE = "jm:mucroominfo";
    private String mRoomName;
    private String mRoomImg;

    public GroupChatInfoIQ(EntityBareJid to) {
        super(CHILD_ELEMENT_NAMESPACE);
        setType(IQ.Type.set);
        setTo(to);
    }

    public GroupChatInfoIQ setRoomName(String roomName) {
        mRoomName = roomName;
        return this;
    }

    public GroupChatInfoIQ setRoomImg(String roomImg) {
        mRoomImg = roomImg;
        return this;
    }

    @Override
    public String toXML() {
        return (mRoomName == null ? "" : "<roomName>" + StringUtils.escapeForXml(mRoomName) + "</roomName>")
                + (mRoomImg == null ? "" : "<roomImg>" + StringUtils.escapeForXml(mRoomImg) + "</roomImg>");
    }
}
