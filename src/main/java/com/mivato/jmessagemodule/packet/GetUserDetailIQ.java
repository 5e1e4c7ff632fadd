/*
 * Builds a query in the jm:getuserdetail namespace that looks up a user's details. It carries a
 * language attribute plus keyword and groupChatId elements.
 */
package com.mivato.jmessagemodule.packet;

import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.util.JMUtils;

import org.jivesoftware.smack.packet.IQ;

/**
 * 获得用户详情
 */
public class GetUserDetailIQ extends IQ {

    private String mKeyword;

    private String mGroupChatId;

    /**
     * 构造函数
     */
    public GetUserDetailIQ(String loginName, String groupChatId) {
        super("query", "jm:getuserdetail");
        mKeyword = loginName;
        // Null arguments become empty strings, so both elements are always written, empty if need
        // be, and escape always gets a non-null value.
        if (loginName == null) {
            mKeyword = "";
        }

        mGroupChatId = groupChatId;
        if (groupChatId == null) {
            mGroupChatId = "";
        }
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The language is read from the client context each time the XML is built, not when the IQ
        // is created; the attribute goes on the query element itself.
        xml.attribute("language", JMUtils.getLanguage(JMClient.SINGLETON.getContext())).rightAngleBracket()
                .halfOpenElement("keyword")
                .rightAngleBracket()
                .escape(mKeyword)
                .closeElement("keyword")
                .halfOpenElement("groupChatId")
                .rightAngleBracket()
                .escape(mGroupChatId)
                .closeElement("groupChatId");

        return xml;
    }
}
