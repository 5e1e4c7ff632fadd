package com.mivato.jmessagemodule.packethandler;

import org.jivesoftware.smack.packet.IQ;

/**
 * IQ 处理器：返回 true 表示已处理，后面的处理器不再处理
 */
public interface IIQHandler {
    boolean handle(IQ iq);
}
