// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Stanza;

/** Accepts stanzas that carry the same id as the given one, i.e. its replies. */
public class StanzaIdFilter implements StanzaFilter {

    private final String mStanzaId;

    public StanzaIdFilter(Stanza stanza) {
        mStanzaId = stanza.getStanzaId();
    }

    @Override
    public boolean accept(Stanza stanza) {
        return mStanzaId != null && mStanzaId.equals(stanza.getStanzaId());
    }
}
