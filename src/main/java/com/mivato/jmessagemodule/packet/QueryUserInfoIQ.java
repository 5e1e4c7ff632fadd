/*
 * Builds a search request under the searchparticipanthandler name that looks up a member's details
 * inside a group chat. The payload is keyword, language and groupNo elements, each XML-escaped.
 */
package com.mivato.jmessagemodule.packet;

import android.text.TextUtils;

import org.jivesoftware.smack.util.StringUtils;

import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.util.JMUtils;

/**
 * Packet类 群聊中查看群成员详细资料
 */

public class QueryUserInfoIQ extends MivatoIQ {

    /**
     * 群聊ID
     */
    private String mGroupChatId;
    private String mLoginName;
    private String mLanguage;

    public QueryUserInfoIQ(String groupChatId, String loginName) {
        super("searchparticipanthandler");

        // A null or empty group chat ID becomes an empty string, so the groupNo element is always
        // present.
        if (TextUtils.isEmpty(groupChatId)) {
            mGroupChatId = "";
        } else {
            mGroupChatId = groupChatId;
        }

        mLoginName = loginName;
        // The language is fixed at construction, not when the XML is built.
        mLanguage = JMUtils.getLanguage(JMClient.SINGLETON.getContext());
    }

    @Override
    public String toXML() {
        // The elements are always written in the order keyword, language, groupNo.
        return "<keyword>" + StringUtils.escapeForXml(mLoginName) + "</keyword>"
                + "<language>"+StringUtils.escapeForXml(mLanguage)+"</language>"
                + getGroupIdXml();
    }

    private String getGroupIdXml() {
        String xml = "<groupNo>" + StringUtils.escapeForXml(mGroupChatId) + "</groupNo>";
        return xml;
    }
}
