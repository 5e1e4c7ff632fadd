package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * 自定义 IQ 的基类：子元素为 &lt;query xmlns=namespace&gt;，内容由子类的 toXML() 给出
 */
public abstract class MivatoIQ extends IQ {

    public MivatoIQ(String namespace) {
        super("query", namespace);
    }

    /**
     * query 元素里面的内容
     */
    public abstract String toXML();

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        return xml.rightAngleBracket().append(toXML());
    }
}
