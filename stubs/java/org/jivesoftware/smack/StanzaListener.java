// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Stanza;

public interface StanzaListener {

    void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException,
            SmackException.NotLoggedInException;
}
