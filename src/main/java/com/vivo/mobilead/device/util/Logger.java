/*
 * Sends debug messages to LogHelper under a decoded tag, but only while enabled is true, which
 * starts false. A null message becomes a decoded placeholder.
 */
package com.vivo.mobilead.device.util;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.logging.LogHelper;

public final class Logger {

    private static boolean enabled = false;

    public static void logDebug(final Object msg) {
        if (!enabled) return;
        String content = msg == null ? StringDecoder.decode(new byte[]{}, 101) : msg.toString();

        LogHelper.debug(StringDecryptor.decrypt(new byte[]{}, 33), content);
    }
}
