/*
 * Builds a set IQ addressed to groupChatId at the group-chat service that invites a batch of users
 * into that group chat. The payload is a reason element followed by one item element. The item
 * holds a jid element for each user ID, each on the XMPP domain.
 */
package com.mivato.jmessagemodule.packet;

import android.text.TextUtils;

import com.mivato.jmessagemodule.constant.Constant;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Domainpart;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * Packet类 群聊中添加成员
 */

public class AddGroupChatMemberIQ extends IQ {

    /**
     * 被邀请的人的id
     */
    private List<String> mToUserIdList;
    /**
     * 说明
     */
    private String mReason;

    public AddGroupChatMemberIQ(String groupChatId, List<String> toUserIdList) throws XmppStringprepException {
        // Leaves the reason null, which is serialized as an empty reason element unless setReason
        // is called before sending.
        this(groupChatId, toUserIdList, null);
    }

    public AddGroupChatMemberIQ(String groupChatId, List<String> toUserIdList, String reason) throws XmppStringprepException {
        super("query", "jm:querybatchlnvitation");
        setType(Type.set);
        EntityBareJid entityBareJid =
                JidCreate.entityBareFrom(Localpart.from(groupChatId), Domainpart.from(Constant.GROUP_CHAT_SERVICE));
        setTo(entityBareJid);
        // The list is kept by reference, so changes made to it before serialization show up in the
        // payload.
        mToUserIdList = toUserIdList;
        mReason = reason;
    }

    public void setReason(String reason) {
        mReason = reason;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket()
                .append("<reason>")
                .escape(TextUtils.isEmpty(mReason) ? "" : mReason)
                .append("</reason>")
                .append("<item>");

        // A null list gives an empty item element. For IDs a and b the output is item containing
        // jid a@XMPP_DOMAIN and then jid b@XMPP_DOMAIN.
        for (int i = 0; mToUserIdList != null && i < mToUserIdList.size(); i++) {
            try {
                EntityBareJid entityBareJid = JidCreate.entityBareFrom(Localpart.from(mToUserIdList.get(i)), Domainpart.from(Constant.XMPP_DOMAIN));
                xml.append("<jid>").append(entityBareJid.asEntityBareJidString()).append("</jid>");
            } catch (XmppStringprepException e) {
                // An ID that fails stringprep is dropped without error, and the other IDs are
                // still written.
                continue;
            }
        }
        xml.append("</item>");
        return xml;
    }
}
