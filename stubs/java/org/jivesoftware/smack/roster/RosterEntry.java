// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.roster;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.jid.BareJid;

/** One contact of the Roster. */
public final class RosterEntry {

    private final Roster mRoster;
    private final BareJid mJid;

    RosterEntry(Roster roster, BareJid jid) {
        mRoster = roster;
        mJid = jid;
    }

    public BareJid getJid() {
        return mJid;
    }

    /** Renames the contact on the server (roster set with the new name). */
    public void setName(String name) throws SmackException, XMPPException, InterruptedException {
        if (!mRoster.getConnection().isAuthenticated()) {
            throw new SmackException.NotLoggedInException();
        }
        mRoster.getConnection().sendIqRequestAndWaitForResponse(Roster.item(IQ.Type.set, mJid, name, null));
    }
}
