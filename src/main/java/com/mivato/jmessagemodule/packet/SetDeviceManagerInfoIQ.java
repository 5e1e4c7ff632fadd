/*
 * Builds a set IQ to the given bare JID that sets a device's do-not-disturb setting for one group.
 * The payload is a single item element with the device ID, group, type and value as attributes.
 */
package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.jxmpp.jid.EntityBareJid;

/**
 * Packet类，设置设备免打扰
 *  接口名 mucdevicemessage
 *
 */

public class SetDeviceManagerInfoIQ extends MivatoIQ {

    public static final String CHILD_ELEMENT_NAMESPACE = "mucdevicemessage";
    private static final String USER_NAME = "username";
    private static final String ROOM_NAME = "roomName";
    private static final String NOT_DISTURB_TYPE = "notDisturbType";
    private static final String NOT_DISTURB_VALUE = "notDisturbValue";
    private String deviceId;
    private String groupId;
    private int type;
    private int value;

    public SetDeviceManagerInfoIQ(EntityBareJid presenceBareJid, String deviceId, String groupId, int type, int value) {
        super(CHILD_ELEMENT_NAMESPACE);
        setType(IQ.Type.set);
        setTo(presenceBareJid);
        this.deviceId = deviceId;
        this.groupId = groupId;
        this.type = type;
        this.value = value;
    }

    @Override
    public String toXML() {
        // Both strings are XML-escaped and the ints are written as plain decimals. For example,
        // device d1, group g1, type 1 and value 0 give an item element with username "d1",
        // roomName "g1", notDisturbType "1" and notDisturbValue "0".
        return "<item " + USER_NAME + " = \"" + StringUtils.escapeForXml(deviceId) + "\" " + ROOM_NAME +" = \"" + StringUtils.escapeForXml(groupId)+ "\" " + NOT_DISTURB_TYPE +" = \"" + type+ "\" "
                + NOT_DISTURB_VALUE +" = \"" + value+ "\"" + "/>";
    }
}
