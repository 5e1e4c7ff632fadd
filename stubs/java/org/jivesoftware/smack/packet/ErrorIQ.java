// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.packet;

/**
 * An iq of type error. It extends UnparsedIQ here (unlike real Smack) so that handlers waiting for
 * an UnparsedIQ reply also see refusals; getContent() is the first child as received (the echoed
 * request child, or the error element).
 */
public class ErrorIQ extends UnparsedIQ {

    private final String mCondition;

    ErrorIQ(String childElementName, String childElementNamespace, CharSequence content, String condition) {
        super(childElementName, childElementNamespace, content);
        mCondition = condition;
    }

    /** The defined condition inside <error>, e.g. "item-not-found". */
    public String getCondition() {
        return mCondition;
    }
}
