/*
 * Accepts an IQ only if it is a result, is still unparsed and has a child element namespace of
 * exactly updatemachinename; beyond returning true it does nothing with the packet, and it returns
 * false otherwise.
 */
package com.mivato.jmessagemodule.packethandler.impl;

import android.text.TextUtils;

import com.mivato.jmessagemodule.packethandler.IIQHandler;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.UnparsedIQ;

/**
 * 类说明:修改设备名称
 */
public class UpdateMachineNameIQHandler implements IIQHandler {
    @Override
    public boolean handle(IQ iq) {

        // 1、类型是否正确
        if (iq.getType() != IQ.Type.result) {
            return false;
        }
        // 2、包元素是否是未解析的元素
        if (!(iq instanceof UnparsedIQ)) {
            return false;
        }
        // 3、命名空间是否正确
        if(!TextUtils.equals("updatemachinename", iq.getChildElementNamespace())) {
            return false;
        }

        return true;
    }
}
