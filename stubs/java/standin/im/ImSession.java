// Stand-in for the app's IM server: one client connection (its own thread). Reads the stream as
// top-level elements, checks the login, then hands iq, message and presence stanzas to ImServer / ImIq.
package standin.im;

import org.w3c.dom.Element;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.State;

final class ImSession implements Runnable {
    private static final Pattern ID = Pattern.compile("^<iq\\b[^>]*?\\bid=(['\"])(.*?)\\1");

    private final ImServer mServer;
    private final Socket mSocket;
    private final Writer mOut;
    /** Set by a successful login: systemAccount and full JID. */
    volatile String mAccount, mJid;
    /** True after the client's initial presence: it gets stanzas from then on, earlier ones are queued. */
    volatile boolean mAvailable;
    private volatile boolean mClosed;

    ImSession(ImServer server, Socket socket) throws IOException {
        mServer = server;
        mSocket = socket;
        mOut = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
    }

    @Override
    public void run() {
        try (Reader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), StandardCharsets.UTF_8))) {
            StringBuilder element = new StringBuilder();
            int depth = 0;
            int c;
            while (!mClosed && (c = in.read()) != -1) {
                if (c != '<') {
                    if (depth > 0) {
                        element.append((char) c);
                    }
                    continue;
                }
                String tag = readTag(in);
                int end = tag.startsWith("</") ? 2 : 1;
                while (end < tag.length() && " \t\r\n/>".indexOf(tag.charAt(end)) < 0) {
                    end++;
                }
                String name = tag.substring(tag.startsWith("</") ? 2 : 1, end);
                if (tag.startsWith("<?") || tag.startsWith("<!") && depth == 0) {
                    continue;
                } else if (depth == 0 && name.endsWith("stream")) {
                    if (tag.startsWith("</")) {
                        break;
                    }
                    send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client' xmlns:stream="
                            + "'http://etherx.jabber.org/streams' from='" + ImServer.DOMAIN + "' id='" + mServer.nextId()
                            + "' version='1.0'>");
                    continue;
                }
                element.append(tag);
                depth += tag.startsWith("</") ? -1 : tag.endsWith("/>") || tag.startsWith("<!") ? 0 : 1;
                if (depth == 0) {
                    handle(element.toString());
                    element.setLength(0);
                }
            }
        } catch (IOException e) {
            // the client went away
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            close(null);
        }
    }

    private static String readTag(Reader in) throws IOException {
        StringBuilder sb = new StringBuilder("<");
        char quote = 0;
        int c;
        while ((c = in.read()) != -1) {
            sb.append((char) c);
            if (quote != 0) {
                quote = c == quote ? 0 : quote;
            } else if ((c == '\'' || c == '"') && sb.charAt(1) != '!') {
                quote = (char) c;
            } else if (c == '>' && (sb.charAt(1) != '!' || sb.length() < 4 || sb.charAt(2) != '-' || sb.toString().endsWith("-->"))) {
                return sb.toString();
            }
        }
        throw new IOException("stream ended inside a tag");
    }

    private void handle(String xml) {
        Element e;
        try {
            e = Xml.parse(xml);
        } catch (Exception ex) {
            System.out.println("[standin-im] malformed XML from " + mJid + ": " + xml);
            Matcher m = ID.matcher(xml);
            if (m.find()) {
                send("<iq type='error' id='" + Xml.esc(m.group(2)) + "'>" + ImIq.error("bad-request") + "</iq>");
            }
            return;
        }
        String name = Xml.name(e);
        if (name.equals("auth")) {
            auth(e);
        } else if (mJid == null) {
            send("<stream:error><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
            close(null);
        } else if (name.equals("iq")) {
            mServer.mIq.handle(this, e);
        } else if (name.equals("message")) {
            mServer.message(this, e);
        } else if (name.equals("presence")) {
            mServer.presence(this, e);
        }
    }

    /** Checks the login; on success the logininfo push comes before success, as JMClient reads it. */
    private void auth(Element e) {
        State state = mServer.mState;
        String type = String.valueOf(Xml.attr(e, "authType"));
        String username = Xml.attr(e, "username");
        String secret = Xml.attr(e, "password");
        State.User u;
        String reason = "token";
        synchronized (state) {
            switch (type) {
                case "SYSTEM_ACCOUNT_AND_TOKEN":
                    u = state.userByAccount(username);
                    break;
                case "USER_ID_AND_TOKEN":
                    u = username != null && username.matches("\\d{1,18}") ? state.userById(Long.parseLong(username)) : null;
                    break;
                case "PUBLIC_TEXT_AND_LOGIN_KEY":
                    u = state.userByLoginKey(username + "." + secret);
                    secret = u == null ? null : u.token;
                    break;
                default:
                    u = null;
                    reason = "not-authorized";
            }
            if (u == null || u.token == null || !u.token.equals(secret)) {
                send(Xml.tag("failure", reason.equals("token") ? "token expired or unknown" : "login refused: " + type,
                        "xmlns", "jm:auth", "reason", reason));
                return;
            }
            mAccount = u.systemAccount;
            mJid = mAccount + "@" + ImServer.DOMAIN + "/" + (Xml.attr(e, "resource") == null ? "smack" : Xml.attr(e, "resource"));
            mServer.register(this);
            send("<iq type='result' id='" + mServer.nextId() + "' to='" + Xml.esc(mJid) + "'><query xmlns='logininfo'>"
                    + Xml.tag("item", null, "token", u.token, "tokenExpires", "", "loginKey", u.loginKey, "userId", u.id,
                    "userEmail", u.email, "userPhone", u.phone, "imgUrl", u.imgUrl, "userName", u.userName,
                    "sysAccount", u.systemAccount, "loginName", u.systemAccount, "userType", u.type) + "</query></iq>");
        }
        send(Xml.tag("success", null, "xmlns", "jm:auth", "jid", mJid));
        System.out.println("[standin-im] login " + mJid);
    }

    /** Writes one stanza; a broken socket ends the session. */
    void send(String xml) {
        synchronized (mOut) {
            try {
                mOut.write(xml);
                mOut.flush();
            } catch (IOException e) {
                close(null);
            }
        }
    }

    /** Ends the session, sending this stream error first when given (e.g. "conflict"). */
    void close(String streamError) {
        synchronized (this) {
            if (mClosed) {
                return;
            }
            mClosed = true;
        }
        if (streamError != null) {
            send("<stream:error><" + streamError + " xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error>");
        }
        send("</stream:stream>");
        try {
            mSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
        mServer.unregister(this);
    }
}
