package com.mivato.jmessagemodule.packet;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.UnparsedIQ;

/**
 * 按 stanza id 匹配 sendAsync 的回复，并把回复（结果或错误）交给 processStanza
 */
public abstract class StanzaIdFilter implements StanzaFilter {
    private final String mStanzaId;

    public StanzaIdFilter(String stanzaId) {
        mStanzaId = stanzaId;
    }

    @Override
    public boolean accept(Stanza stanza) {
        if (mStanzaId == null || !mStanzaId.equals(stanza.getStanzaId()) || !(stanza instanceof UnparsedIQ)) {
            return false;
        }
        processStanza((UnparsedIQ) stanza);
        return true;
    }

    public abstract void processStanza(UnparsedIQ packet);
}
