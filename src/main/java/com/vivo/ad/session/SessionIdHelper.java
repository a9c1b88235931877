/*
 * Returns SessionManager's session id, passing null as the second argument.
 */
package com.vivo.ad.session;

import android.content.Context;

public class SessionIdHelper {
    public static String getSessionId(Context context) {
        return SessionManager.getSessionId(context, null);
    }
}
