/*
 * Builds a set IQ addressed to a room's JID that sets a device's nickname in that group. The
 * payload is a single item element.
 */
package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.jxmpp.jid.EntityBareJid;

/**
 * Packet类，设置昵称 接口名 mucmydevicename
 *
 */

public class SetDeviceNickNameInGroupIQ extends MivatoIQ {
    public static final String CHILD_ELEMENT_NAMESPACE = "mucmydevicename";
    private static final String USER_NAME = "username";
    private static final String OCCUPAT_NAME = "occupantName";
    private String deviceId;
    private String nickName;

    public SetDeviceNickNameInGroupIQ(EntityBareJid roomName, String deviceId, String nickName) {
        super(CHILD_ELEMENT_NAMESPACE);
        setType(IQ.Type.set);
        setTo(roomName);
        this.deviceId = deviceId;
        this.nickName = nickName;
    }

    @Override
    public String toXML() {
        // Writes the device ID as username and the nickname as occupantName, both XML-escaped, in
        // one self-closing item element.
        return "<item " + USER_NAME + " = \"" + StringUtils.escapeForXml(deviceId) + "\" " + OCCUPAT_NAME + " = \"" + StringUtils.escapeForXml(nickName) + "\"/>";
    }
}
