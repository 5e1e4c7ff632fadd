// Stand-in for the app's IM server: small XML helpers over the JDK's DOM (one stanza at a time,
// namespaces read as plain xmlns attributes, no DTDs).
package standin.im;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

final class Xml {
    private static final ThreadLocal<DocumentBuilder> BUILDER = ThreadLocal.withInitial(() -> {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new DefaultHandler()); // errors are thrown, not printed
            return b;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    });

    private Xml() {
    }

    static Element parse(String xml) throws Exception {
        return BUILDER.get().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /** Local name (a "stream:" prefix dropped). */
    static String name(Element e) {
        String n = e.getTagName();
        return n.substring(n.indexOf(':') + 1);
    }

    /** The attribute, or null when absent. */
    static String attr(Element e, String name) {
        return e != null && e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    /** Direct child elements with this local name (every one when name is null). */
    static List<Element> kids(Element e, String name) {
        List<Element> list = new ArrayList<>();
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(name((Element) n)))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static Element kid(Element e, String name) {
        List<Element> list = kids(e, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * A value of the query q, written as its attribute, as the text of a child element or as an
     * attribute of its first item: the first name found wins; null when none is there.
     */
    static String value(Element q, String... names) {
        for (String name : names) {
            String v = attr(q, name);
            Element child = kid(q, name);
            v = v != null ? v : child != null ? child.getTextContent().trim() : attr(kid(q, "item"), name);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Localparts of the addresses listed in q: every jid element's text and every item's jid attribute. */
    static List<String> jids(Element q) {
        List<String> list = new ArrayList<>();
        for (Element item : kids(q, "item")) {
            addLocal(list, attr(item, "jid"));
            for (Element jid : kids(item, "jid")) {
                addLocal(list, jid.getTextContent());
            }
        }
        for (Element jid : kids(q, "jid")) {
            addLocal(list, jid.getTextContent());
        }
        return list;
    }

    private static void addLocal(List<String> list, String jid) {
        String local = local(jid);
        if (local != null && !list.contains(local)) {
            list.add(local);
        }
    }

    /** The localpart of an address ("a@b/c" -> "a"); null when it has none. */
    static String local(String jid) {
        int at = jid == null ? -1 : jid.indexOf('@');
        return at <= 0 ? null : jid.substring(0, at).trim();
    }

    static String esc(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '\'': sb.append("&apos;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** An element with these attribute pairs (null values left out); content null closes it empty. */
    static String tag(String name, String content, Object... attrs) {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (int i = 0; i + 1 < attrs.length; i += 2) {
            if (attrs[i + 1] != null) {
                sb.append(' ').append(attrs[i]).append("='").append(esc(attrs[i + 1])).append('\'');
            }
        }
        return content == null ? sb.append("/>").toString() : sb.append('>').append(content).append("</").append(name).append('>').toString();
    }
}
