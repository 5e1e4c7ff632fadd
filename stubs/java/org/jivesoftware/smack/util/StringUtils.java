// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.util;

public final class StringUtils {

    private StringUtils() {
    }

    /** Escapes the five XML special characters; null gives null. */
    public static String escapeForXml(CharSequence input) {
        if (input == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(input.length() + 8);
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Appends " name='value'" (escaped) to an element being written; a null value is left out. */
    public static void appendAttribute(StringBuilder sb, String name, Object value) {
        if (value != null) {
            sb.append(' ').append(name).append("='").append(escapeForXml(value.toString())).append('\'');
        }
    }
}
