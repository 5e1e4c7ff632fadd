/*
 * Builds a device-management query in the mucmanagemydevice namespace with no payload.
 */
package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.EntityBareJid;

/**
 * Packet类，查询设备管理信息
 * 接口名 mucmanagemydevice
 *
 */

public class QueryDeviceManagerInfoIQ extends MivatoIQ {
    public static final String CHILD_ELEMENT_NAMESPACE = "mucmanagemydevice";

    public QueryDeviceManagerInfoIQ() {
        super(CHILD_ELEMENT_NAMESPACE);
        // Only the no-argument constructor sets the get type; the JID constructor sets the
        // recipient and leaves the type to the superclass.
        setType(IQ.Type.get);
    }

    public QueryDeviceManagerInfoIQ(EntityBareJid presenceBareJid) {
        super(CHILD_ELEMENT_NAMESPACE);
        setTo(presenceBareJid);
    }

    @Override
    public String toXML() {
        // The empty string means the IQ has no child content.
        return "";
    }

}
