/*
 * Builds a paged query in the jm:queryhistoryoffriendrequest namespace for the history of friend
 * requests. It carries a language attribute and a condition element with the page number and page
 * size.
 */
package com.mivato.jmessagemodule.packet;

import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.util.JMUtils;

import org.jivesoftware.smack.packet.IQ;

/**
 *  查询好友请求记录
 */

public class QueryHistoryOfFriendRequestIQ extends IQ {
    public static final String CHILD_ELEMENT_NAME = "query";
    public static final String CHILD_ELEMENT_NAMESPACE = "jm:queryhistoryoffriendrequest";

    private int mPageNumber;
    private int mPageSize;
    private String mLanguage;

    public QueryHistoryOfFriendRequestIQ(int pageNumber,int pageSize) {
        super(CHILD_ELEMENT_NAME, CHILD_ELEMENT_NAMESPACE);
        // The page values are passed through unchecked; pageNumber 2 and pageSize 20 give a
        // condition element with pageNo 2 and pageSize 20.
        mPageNumber = pageNumber;
        mPageSize = pageSize;
        // The language is captured once at construction, so a later locale change does not alter
        // an IQ that already exists.
        mLanguage = JMUtils.getLanguage(JMClient.SINGLETON.getContext());
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("language", mLanguage)
                .rightAngleBracket()
                .halfOpenElement("condition")
                .attribute("pageNo", mPageNumber)
                .attribute("pageSize", mPageSize)
                .rightAngleBracket()
                .closeElement("condition");

        return xml;
    }
}
