// Stand-in for the Smack XMPP client library (modified fork), written from this app's calls; not the real Smack.
package org.jivesoftware.smack;

/**
 * Client-side failures. A missing reply within the reply timeout is a plain SmackException with a
 * message saying so.
 */
public class SmackException extends Exception {

    public SmackException(String message) {
        super(message);
    }

    public static class NotConnectedException extends SmackException {
        public NotConnectedException() {
            super("Client is not, or no longer, connected");
        }
    }

    public static class NotLoggedInException extends SmackException {
        public NotLoggedInException() {
            super("Client is not logged in");
        }
    }

    public static class AlreadyConnectedException extends SmackException {
        public AlreadyConnectedException() {
            super("Client is already connected");
        }
    }

    public static class AlreadyLoggedInException extends SmackException {
        public AlreadyLoggedInException() {
            super("Client is already logged in");
        }
    }

    /** The same account logged in elsewhere: the server closed this stream with a conflict error. */
    public static class LoginConflictException extends SmackException {
        public LoginConflictException() {
            super("Logged in from another place (stream conflict)");
        }
    }

    /** The server refused the token (auth failure with reason 'token'). */
    public static class TokenException extends SmackException {
        public TokenException(String text) {
            super("Token rejected: " + text);
        }
    }
}
