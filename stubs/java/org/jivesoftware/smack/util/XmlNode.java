// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed XML element: local name, attributes (xmlns declarations included, by their written
 * name), child elements, text and the exact source text of the element. Enough for the stanzas of
 * one XMPP stream; no DTDs.
 */
public final class XmlNode {

    public final String name;
    public final Map<String, String> attributes = new LinkedHashMap<>();
    public final List<XmlNode> children = new ArrayList<>();
    private final StringBuilder mText = new StringBuilder();
    private String mRaw;

    private XmlNode(String qname) {
        int colon = qname.indexOf(':');
        name = colon < 0 ? qname : qname.substring(colon + 1);
    }

    /** Parses the first element in xml. */
    public static XmlNode parse(String xml) {
        int[] pos = {xml.indexOf('<')};
        while (xml.startsWith("<?", pos[0]) || xml.startsWith("<!--", pos[0])) {
            pos[0] = xml.indexOf('<', xml.indexOf(xml.startsWith("<?", pos[0]) ? "?>" : "-->", pos[0]));
        }
        return element(xml, pos);
    }

    public String attr(String attrName) {
        return attributes.get(attrName);
    }

    public String namespace() {
        return attributes.get("xmlns");
    }

    /** The first child element with this local name, or null. */
    public XmlNode child(String childName) {
        for (XmlNode c : children) {
            if (c.name.equals(childName)) {
                return c;
            }
        }
        return null;
    }

    public String childText(String childName) {
        XmlNode c = child(childName);
        return c == null ? null : c.text();
    }

    public String text() {
        return mText.toString();
    }

    /** The element as it was written in the source. */
    public String raw() {
        return mRaw;
    }

    private static XmlNode element(String s, int[] pos) {
        int start = pos[0];
        int i = start + 1;
        int nameEnd = i;
        while (nameEnd < s.length() && " \t\r\n/>".indexOf(s.charAt(nameEnd)) < 0) {
            nameEnd++;
        }
        XmlNode node = new XmlNode(s.substring(i, nameEnd));
        i = nameEnd;
        while (true) {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            if (s.startsWith("/>", i)) {
                pos[0] = i + 2;
                node.mRaw = s.substring(start, pos[0]);
                return node;
            }
            if (s.charAt(i) == '>') {
                i++;
                break;
            }
            int eq = s.indexOf('=', i);
            String attrName = s.substring(i, eq).trim();
            i = eq + 1;
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            char quote = s.charAt(i);
            int close = s.indexOf(quote, i + 1);
            node.attributes.put(attrName, decode(s.substring(i + 1, close)));
            i = close + 1;
        }
        while (true) {
            if (s.startsWith("</", i)) {
                pos[0] = s.indexOf('>', i) + 1;
                node.mRaw = s.substring(start, pos[0]);
                return node;
            } else if (s.startsWith("<!--", i)) {
                i = s.indexOf("-->", i) + 3;
            } else if (s.startsWith("<![CDATA[", i)) {
                int end = s.indexOf("]]>", i);
                node.mText.append(s, i + 9, end);
                i = end + 3;
            } else if (s.charAt(i) == '<') {
                pos[0] = i;
                node.children.add(element(s, pos));
                i = pos[0];
            } else {
                int next = s.indexOf('<', i);
                node.mText.append(decode(s.substring(i, next)));
                i = next;
            }
        }
    }

    private static String decode(String s) {
        if (s.indexOf('&') < 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int semi = c == '&' ? s.indexOf(';', i) : -1;
            if (semi < 0) {
                sb.append(c);
                continue;
            }
            String entity = s.substring(i + 1, semi);
            switch (entity) {
                case "lt": sb.append('<'); break;
                case "gt": sb.append('>'); break;
                case "amp": sb.append('&'); break;
                case "quot": sb.append('"'); break;
                case "apos": sb.append('\''); break;
                default:
                    if (entity.startsWith("#x")) {
                        sb.appendCodePoint(Integer.parseInt(entity.substring(2), 16));
                    } else if (entity.startsWith("#")) {
                        sb.appendCodePoint(Integer.parseInt(entity.substring(1)));
                    } else {
                        sb.append('&').append(entity).append(';');
                    }
            }
            i = semi;
        }
        return sb.toString();
    }
}
