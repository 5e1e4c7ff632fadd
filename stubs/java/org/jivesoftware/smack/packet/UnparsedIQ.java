// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.packet;

/**
 * Every get, set or result iq the server sends arrives as an UnparsedIQ: the stand-in knows no
 * iq payloads. getContent() is the child element exactly as received (empty when the iq has no
 * child, where real Smack would give an EmptyResultIQ). Also usable to send a prepared child, or
 * none (an empty result).
 */
public class UnparsedIQ extends IQ {

    private final CharSequence mContent;

    public UnparsedIQ(String childElementName, String childElementNamespace, CharSequence content) {
        super(childElementName, childElementNamespace);
        mContent = content == null ? "" : content;
    }

    public CharSequence getContent() {
        return mContent;
    }

    @Override
    public CharSequence getChildElementXML() {
        return mContent;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        return xml.rightAngleBracket().append(mContent);
    }
}
