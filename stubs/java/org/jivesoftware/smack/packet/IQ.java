// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.util.XmlNode;

/**
 * An iq request or reply. Subclasses write their child element through getIQChildElementBuilder:
 * the builder already holds "<element xmlns='namespace'"; the subclass adds attributes, calls
 * rightAngleBracket() and adds content, and the closing tag is added here (or "/>" when the
 * subclass never closed the start tag).
 */
public abstract class IQ extends Stanza {

    public enum Type {
        get, set, result, error
    }

    private final String mChildElementName;
    private final String mChildElementNamespace;
    private Type mType = Type.get;

    protected IQ(String childElementName, String childElementNamespace) {
        mChildElementName = childElementName;
        mChildElementNamespace = childElementNamespace;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type == null ? Type.get : type;
    }

    public String getChildElementName() {
        return mChildElementName;
    }

    public String getChildElementNamespace() {
        return mChildElementNamespace;
    }

    protected abstract IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml);

    /** The child element's XML; empty for an iq without a child. */
    public CharSequence getChildElementXML() {
        if (mChildElementName == null) {
            return "";
        }
        IQChildElementXmlStringBuilder xml = getIQChildElementBuilder(new IQChildElementXmlStringBuilder(this));
        return xml.mStartTagClosed ? xml.append("</").append(mChildElementName).append(">").toString()
                : xml.append("/>").toString();
    }

    @Override
    public String toStanzaXml() {
        return openElement("iq", mType.name()).append('>').append(getChildElementXML()).append("</iq>").toString();
    }

    /** get and set become UnparsedIQ, error becomes ErrorIQ; an unknown type gives null. */
    static IQ parse(XmlNode node) {
        Type type;
        try {
            type = Type.valueOf(node.attr("type"));
        } catch (RuntimeException e) {
            return null;
        }
        XmlNode child = node.children.isEmpty() ? null : node.children.get(0);
        String name = child == null ? null : child.name;
        String namespace = child == null ? null : child.namespace();
        String content = child == null ? "" : child.raw();
        IQ iq;
        if (type == Type.error) {
            XmlNode error = node.child("error");
            String condition = error == null || error.children.isEmpty() ? "undefined-condition" : error.children.get(0).name;
            iq = new ErrorIQ(name, namespace, content, condition);
        } else {
            iq = new UnparsedIQ(name, namespace, content);
        }
        iq.mType = type;
        return iq;
    }

    public static class IQChildElementXmlStringBuilder {

        private final StringBuilder mSb = new StringBuilder();
        private boolean mStartTagClosed;

        IQChildElementXmlStringBuilder(IQ iq) {
            mSb.append('<').append(iq.mChildElementName);
            if (iq.mChildElementNamespace != null) {
                attribute("xmlns", iq.mChildElementNamespace);
            }
        }

        public IQChildElementXmlStringBuilder rightAngleBracket() {
            mStartTagClosed = true;
            mSb.append('>');
            return this;
        }

        public IQChildElementXmlStringBuilder halfOpenElement(String name) {
            mSb.append('<').append(name);
            return this;
        }

        public IQChildElementXmlStringBuilder attribute(String name, String value) {
            mSb.append(' ').append(name).append("='").append(StringUtils.escapeForXml(value == null ? "" : value)).append('\'');
            return this;
        }

        public IQChildElementXmlStringBuilder attribute(String name, int value) {
            return attribute(name, String.valueOf(value));
        }

        public IQChildElementXmlStringBuilder closeEmptyElement() {
            mSb.append("/>");
            return this;
        }

        public IQChildElementXmlStringBuilder closeElement(String name) {
            mSb.append("</").append(name).append('>');
            return this;
        }

        public IQChildElementXmlStringBuilder escape(String text) {
            mSb.append(StringUtils.escapeForXml(text == null ? "" : text));
            return this;
        }

        public IQChildElementXmlStringBuilder append(CharSequence xml) {
            mSb.append(xml);
            return this;
        }

        @Override
        public String toString() {
            return mSb.toString();
        }
    }
}
