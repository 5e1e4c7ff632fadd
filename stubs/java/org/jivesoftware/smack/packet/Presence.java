// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.XmlNode;
import org.jxmpp.jid.Jid;

/**
 * A presence. The fork's extra getters (getLocalpart, getTarget, getExecutor, getName,
 * getNicknameDefault, getRoomImg, getCreateTime, getOccupant) are read from the attributes of the
 * presence's first {@code <x>} child in a "jm:" namespace, and the occupant from that element's
 * {@code <occupant>} child. Shape a server sends:
 * <pre>
 * group event (namespace jm:muc#event, code in status, see GroupChatStatusHandler):
 * &lt;presence from='g1@conference.xmpp.example' to='alice@xmpp.example/android'&gt;
 *   &lt;status&gt;305&lt;/status&gt;
 *   &lt;x xmlns='jm:muc#event' localpart='g1' target='bob' executor='alice'
 *      name='' nicknameDefault='' roomImg=''&gt;
 *     &lt;occupant loginName='bob' nickname='Bob' nickNameInGroupChat='Bobby' owner='false'
 *        joinTime='1700000000000' userType='1' remarkName='' imgUrl='' friend='true'
 *        machineLoginName='' doNotDisturb='0' imgDoNotDisturb='0' videoDoNotDisturb='0'
 *        liveDoNotDisturb='0'/&gt;
 *   &lt;/x&gt;
 * &lt;/presence&gt;
 * friend request (any other jm: namespace, so it is not taken for a group event):
 * &lt;presence type='subscribe' from='bob@xmpp.example'&gt;&lt;status&gt;Hi, I am Bob&lt;/status&gt;
 *   &lt;x xmlns='jm:presence' createTime='1700000000000'/&gt;&lt;/presence&gt;
 * </pre>
 * Absent attributes read as null (getLocalpart falls back to the sender's localpart); booleans
 * accept "true" or "1"; absent numbers read as 0.
 */
public class Presence extends Stanza {

    public enum Type {
        available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed
    }

    private Type mType;
    private String mStatus;
    private XmlNode mExtensions;
    private XmlNode mForkElement;

    public Presence(Jid to, Type type) {
        setTo(to);
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    public String getStatus() {
        return mStatus;
    }

    /** True when a child element declares this namespace. */
    public boolean hasExtension(String namespace) {
        if (mExtensions != null) {
            for (XmlNode child : mExtensions.children) {
                if (namespace.equals(child.namespace())) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getLocalpart() {
        String localpart = forkAttr("localpart");
        if (localpart == null && getFrom() != null && getFrom().getLocalpartOrNull() != null) {
            localpart = getFrom().getLocalpartOrNull().asUnescapedString();
        }
        return localpart;
    }

    public String getTarget() {
        return forkAttr("target");
    }

    public String getExecutor() {
        return forkAttr("executor");
    }

    public String getName() {
        return forkAttr("name");
    }

    public String getNicknameDefault() {
        return forkAttr("nicknameDefault");
    }

    public String getRoomImg() {
        return forkAttr("roomImg");
    }

    /** Epoch milliseconds as text. */
    public String getCreateTime() {
        return forkAttr("createTime");
    }

    public Occupant getOccupant() {
        XmlNode occupant = mForkElement == null ? null : mForkElement.child("occupant");
        return occupant == null ? null : new Occupant(occupant);
    }

    private String forkAttr(String name) {
        return mForkElement == null ? null : mForkElement.attr(name);
    }

    @Override
    public String toStanzaXml() {
        return openElement("presence", mType == Type.available ? null : mType.name()).append("/>").toString();
    }

    /** A missing type is available; error and probe presences give null (dropped). */
    static Presence parse(XmlNode node) {
        Type type;
        try {
            type = node.attr("type") == null ? Type.available : Type.valueOf(node.attr("type"));
        } catch (IllegalArgumentException e) {
            return null;
        }
        Presence presence = new Presence(null, type);
        presence.mStatus = node.childText("status");
        presence.mExtensions = node;
        for (XmlNode child : node.children) {
            String ns = child.namespace();
            if (child.name.equals("x") && ns != null && ns.startsWith("jm:")) {
                presence.mForkElement = child;
                break;
            }
        }
        return presence;
    }

    /** A group member, as carried by a JOINED group event. */
    public static class Occupant {

        private final XmlNode mNode;

        Occupant(XmlNode node) {
            mNode = node;
        }

        public String getLoginName() {
            return mNode.attr("loginName");
        }

        public String getNickname() {
            return mNode.attr("nickname");
        }

        public String getNickNameInGroupChat() {
            return mNode.attr("nickNameInGroupChat");
        }

        public boolean isOwner() {
            return bool("owner");
        }

        public String getJoinTime() {
            return mNode.attr("joinTime");
        }

        public int getUserType() {
            return number("userType");
        }

        public String getRemarkName() {
            return mNode.attr("remarkName");
        }

        public String getImgUrl() {
            return mNode.attr("imgUrl");
        }

        public boolean isFriend() {
            return bool("friend");
        }

        public String getMachineLoginName() {
            return mNode.attr("machineLoginName");
        }

        public int getDoNotDisturb() {
            return number("doNotDisturb");
        }

        public int getImgDoNotDisturb() {
            return number("imgDoNotDisturb");
        }

        public int getVideoDoNotDisturb() {
            return number("videoDoNotDisturb");
        }

        public int getLiveDoNotDisturb() {
            return number("liveDoNotDisturb");
        }

        private boolean bool(String name) {
            String value = mNode.attr(name);
            return "true".equals(value) || "1".equals(value);
        }

        private int number(String name) {
            String value = mNode.attr(name);
            try {
                return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
