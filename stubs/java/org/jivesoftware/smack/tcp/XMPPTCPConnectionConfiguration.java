// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.tcp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

import java.net.URI;

/**
 * Where and how XMPPTCPConnection connects. Plain TCP only: the security mode, compression and
 * debugger settings are accepted and ignored.
 */
public final class XMPPTCPConnectionConfiguration extends ConnectionConfiguration {

    private final String mHost;
    private final int mPort;
    private final DomainBareJid mXmppDomain;
    private final int mConnectTimeout;

    private XMPPTCPConnectionConfiguration(Builder builder) {
        mHost = builder.mHost;
        mPort = builder.mPort;
        mXmppDomain = builder.mXmppDomain;
        mConnectTimeout = builder.mConnectTimeout;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    public DomainBareJid getXmppDomain() {
        return mXmppDomain;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public static final class Builder {

        private String mHost;
        private int mPort = 5222;
        private final DomainBareJid mXmppDomain;
        private int mConnectTimeout = 30000;

        /**
         * Connects to host:5222 and opens a stream to xmppDomain. When the system property
         * {@code mivato.server} is set (e.g. "http://127.0.0.1:18080"), the app reaches the
         * stand-in server on this machine instead: the host of that URL on its port + 1 (the
         * stand-in's IM listener). The XMPP domain stays as given.
         */
        public Builder(String host, String xmppDomain) throws XmppStringprepException {
            mHost = host;
            mXmppDomain = JidCreate.domainBareFrom(xmppDomain);
            String server = System.getProperty("mivato.server");
            if (server != null && !server.trim().isEmpty()) {
                URI uri = URI.create(server.trim());
                mHost = uri.getHost() != null ? uri.getHost() : server.trim();
                int port = uri.getPort() >= 0 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
                mPort = port + 1;
            }
        }

        /** Ignored: no compression. */
        public Builder setCompressionEnabled(boolean compressionEnabled) {
            return this;
        }

        /** Ignored: the stand-in never negotiates TLS. */
        public Builder setSecurityMode(SecurityMode securityMode) {
            return this;
        }

        /** Ignored: the stand-in has no debugger. */
        public Builder setDebuggerFactory(Object debuggerFactory) {
            return this;
        }

        /** Timeout in ms for opening the socket and receiving the server's stream header. */
        public Builder setConnectTimeout(int connectTimeout) {
            mConnectTimeout = connectTimeout;
            return this;
        }

        public XMPPTCPConnectionConfiguration build() {
            return new XMPPTCPConnectionConfiguration(this);
        }
    }
}
