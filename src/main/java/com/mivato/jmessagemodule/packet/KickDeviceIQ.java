/*
 * Builds a set IQ to the given bare JID that asks for one of the user's devices to be kicked. Its
 * payload is a single item element whose username attribute holds the XML-escaped device ID.
 */
package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.jxmpp.jid.EntityBareJid;

/**
 * Packet类，踢设备 接口名 muckickmydevice
 *
 */

public class KickDeviceIQ extends MivatoIQ {
    public static final String CHILD_ELEMENT_NAMESPACE = "muckickmydevice";
    private static final String USER_NAME = "username";
    private String deviceId;

    public KickDeviceIQ(EntityBareJid presenceBareJid, String deviceId) {
        super(CHILD_ELEMENT_NAMESPACE);
        setType(IQ.Type.set);
        setTo(presenceBareJid);
        this.deviceId = deviceId;
    }

    @Override
    public String toXML() {
        // Returns only the item element string, for example item username = "d1" for device ID d1.
        return "<item " + USER_NAME + " = \"" + StringUtils.escapeForXml(deviceId) + "\"/>";
    }

}
