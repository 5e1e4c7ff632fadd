// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlNode;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A message, presence or iq. Every stanza gets a fresh id when it is created, so callers can
 * match replies by id before sending.
 */
public abstract class Stanza {

    private static final String ID_PREFIX = UUID.randomUUID().toString().substring(0, 6) + "-";
    private static final AtomicLong ID_COUNTER = new AtomicLong();

    private String mStanzaId = ID_PREFIX + ID_COUNTER.incrementAndGet();
    private Jid mTo;
    private Jid mFrom;

    public String getStanzaId() {
        return mStanzaId;
    }

    public void setStanzaId(String stanzaId) {
        mStanzaId = stanzaId;
    }

    public void setTo(Jid to) {
        mTo = to;
    }

    public Jid getFrom() {
        return mFrom;
    }

    public void setFrom(Jid from) {
        mFrom = from;
    }

    /** The stanza as it goes on the wire. */
    public abstract String toStanzaXml();

    @Override
    public String toString() {
        return toStanzaXml();
    }

    /** Opens the element with id, to and from; type is added when given. */
    protected StringBuilder openElement(String element, String type) {
        StringBuilder sb = new StringBuilder("<").append(element);
        StringUtils.appendAttribute(sb, "id", mStanzaId);
        StringUtils.appendAttribute(sb, "to", mTo);
        StringUtils.appendAttribute(sb, "from", mFrom);
        StringUtils.appendAttribute(sb, "type", type);
        return sb;
    }

    /**
     * Builds the stanza for a top-level element read from the stream: message, presence or iq.
     * Returns null for anything else, or for a type this client does not know.
     */
    public static Stanza fromXml(XmlNode node) {
        Stanza stanza;
        switch (node.name) {
            case "message":
                stanza = Message.parse(node);
                break;
            case "presence":
                stanza = Presence.parse(node);
                break;
            case "iq":
                stanza = IQ.parse(node);
                break;
            default:
                return null;
        }
        if (stanza != null) {
            stanza.mStanzaId = node.attr("id");
            stanza.mTo = node.attr("to") == null ? null : JidCreate.fromOrNull(node.attr("to"));
            stanza.mFrom = node.attr("from") == null ? null : JidCreate.fromOrNull(node.attr("from"));
        }
        return stanza;
    }
}
