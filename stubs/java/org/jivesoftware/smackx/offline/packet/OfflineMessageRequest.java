// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smackx.offline.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * Offline message request (http://jabber.org/protocol/offline). With setProhibit(true) it asks
 * the server not to store messages for this account while it is offline:
 * {@code <iq type='set'><offline xmlns='http://jabber.org/protocol/offline'><prohibit/></offline></iq>};
 * otherwise an empty get.
 */
public class OfflineMessageRequest extends IQ {

    private boolean mProhibit;

    public OfflineMessageRequest() {
        super("offline", "http://jabber.org/protocol/offline");
    }

    public void setProhibit(boolean prohibit) {
        mProhibit = prohibit;
        setType(prohibit ? Type.set : Type.get);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        if (mProhibit) {
            xml.halfOpenElement("prohibit").closeEmptyElement();
        }
        return xml;
    }
}
