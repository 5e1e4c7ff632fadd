// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlNode;

public class Message extends Stanza {

    public enum Type {
        normal, chat, groupchat, headline, error
    }

    private Type mType = Type.normal;
    private String mBody;

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type == null ? Type.normal : type;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    @Override
    public String toStanzaXml() {
        StringBuilder sb = openElement("message", mType == Type.normal ? null : mType.name()).append('>');
        if (mBody != null) {
            sb.append("<body>").append(StringUtils.escapeForXml(mBody)).append("</body>");
        }
        return sb.append("</message>").toString();
    }

    static Message parse(XmlNode node) {
        Message message = new Message();
        try {
            message.setType(node.attr("type") == null ? Type.normal : Type.valueOf(node.attr("type")));
        } catch (IllegalArgumentException e) {
            message.setType(Type.normal);
        }
        message.mBody = node.childText("body");
        return message;
    }
}
