/* Stand-in for mivato.auth.JMAuthorize, the device-token licence service (not served by any
 * registry). There is no licence server here: every login is refused. */
package mivato.auth;

import android.content.Context;

public class JMAuthorize {
    private static JMAuthorize sInstance;

    public static synchronized JMAuthorize getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new JMAuthorize();
        }
        return sInstance;
    }

    /**
     * Always refuses: no device token is ever issued.
     */
    public String login() throws IllegalAccessException {
        throw new IllegalAccessException("device token refused: no licence service");
    }
}
