// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack.bean;

/** How LoginParameter's username and password are to be checked; sent by name in the auth request. */
public enum AuthType {
    USERNAME_AND_PASSWORD,
    PHONE_NUMBER_AND_CHECK_CODE,
    USER_ID_AND_TOKEN,
    PUBLIC_TEXT_AND_LOGIN_KEY,
    SYSTEM_ACCOUNT_AND_TOKEN,
    MACHINE_CODE_AND_TOKEN,
    MACHINE_CODE_PACKAGE_NAME_AND_TOKEN
}
