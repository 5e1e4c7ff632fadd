// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.bean;

import org.jxmpp.jid.parts.Resourcepart;

/**
 * What XMPPTCPConnection.login sends in its auth request (see XMPPTCPConnection). The password
 * field carries whatever secret the auth type names: password, check code, token or login key.
 */
public class LoginParameter {

    private String mUsername;
    private String mPassword;
    private AuthType mAuthType;
    private Resourcepart mResourcepart;
    private String mDeviceId;

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public AuthType getAuthType() {
        return mAuthType;
    }

    public void setAuthType(AuthType authType) {
        mAuthType = authType;
    }

    public Resourcepart getResourcepart() {
        return mResourcepart;
    }

    public void setResourcepart(Resourcepart resourcepart) {
        mResourcepart = resourcepart;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }
}
