/*
 * Builds a roster query in the jm:rosteritem namespace. It is addressed to the bare XMPP domain
 * and sent from the current user's bare JID. The user type is the only variable in the payload.
 */
package com.mivato.jmessagemodule.packet;

import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.constant.Constant;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Domainpart;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * Packet类 请求好友
 */

public class QueryFriendsIQ extends IQ {
    public static final String CHILD_ELEMENT_NAME = "query";
    public static final String CHILD_ELEMENT_NAMESPACE = "jm:rosteritem";

    private int mUserType;

    /**
     * 构造函数
     * <query xmlns='jm:rosteritem' from='user@xmpp.example' to='xmpp.example'>
     * <item items='' userType=''></item>
     * </query>
     */
    public QueryFriendsIQ(int userType) throws XmppStringprepException {
        super(CHILD_ELEMENT_NAME, CHILD_ELEMENT_NAMESPACE);
        setTo(JidCreate.domainBareFrom(Constant.XMPP_DOMAIN));
        // Reads the login name from the client's current user details when the IQ is constructed;
        // throws XmppStringprepException if that name fails stringprep.
        setFrom(JidCreate.bareFrom(Localpart.from(JMClient.SINGLETON.getUserDetailBean().getLoginName()), Domainpart.from(Constant.XMPP_DOMAIN)));
        mUserType = userType;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // items is always 1; with userType 2 this writes an item element with items 1 and userType
        // 2. The type is never set, so Smack's default get applies.
        xml.rightAngleBracket()
                .halfOpenElement("item")
                .attribute("items", 1)
                .attribute("userType", mUserType)
                .rightAngleBracket()
                .closeElement("item");

        return xml;
    }
}
