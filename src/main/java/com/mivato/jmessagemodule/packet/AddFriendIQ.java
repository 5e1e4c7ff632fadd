/*
 * Builds a set IQ that asks for a friend to be added. The query element in the
 * customization-roster namespace holds one empty item element. That item carries the friend's bare
 * JID on the XMPP domain, the remark as name, a fixed subscription of none and an authType of
 * USER, plus the source and invitation message.
 */
package com.mivato.jmessagemodule.packet;

import com.mivato.jmessagemodule.constant.Constant;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Domainpart;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * Packet类 添加好友
 */
public class AddFriendIQ extends IQ {

    private static final String CHILD_ELEMENT_NAME = "query";
    private static final String CHILD_ELEMENT_NAME_SPACE = "jabber:iq:customizationroster";

    private Jid mJid;
    /**
     * 备注
     */
    private String mRemark;
    /**
     * 来源
     */
    private String mSource;
    private String mInvitationMessage;

    public AddFriendIQ(String loginName, String remark, String source, String invitationMessage) throws XmppStringprepException {
        super(CHILD_ELEMENT_NAME, CHILD_ELEMENT_NAME_SPACE);
        setType(Type.set);

        // Throws XmppStringprepException if the login name or the domain fails stringprep.
        mJid = JidCreate.bareFrom(Localpart.from(loginName), Domainpart.from(Constant.XMPP_DOMAIN));
        mRemark = remark;
        // A null remark becomes an empty string, so the name attribute always has a value; source
        // and invitation message are passed through unchanged.
        if (remark == null) {
            mRemark = "";
        }
        mSource = source;
        mInvitationMessage = invitationMessage;

    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket()
                .halfOpenElement("item")
                .attribute("jid", mJid.asUnescapedString())
                .attribute("name", mRemark)
                .attribute("subscription", "none")
                .attribute("authType", "USER")
                .attribute("source", mSource)
                .attribute("invitationMessage", mInvitationMessage)
                .closeEmptyElement();

        return xml;
    }
}
