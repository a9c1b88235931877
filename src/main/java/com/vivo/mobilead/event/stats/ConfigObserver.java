/*
 * Forwards content-change callbacks to a StatsReporter. Each onChange asks the owner to send a
 * fresh request with the stored mode and value. With no owner, it logs an error instead.
 */
package com.vivo.mobilead.event.stats;

import android.database.ContentObserver;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ConfigObserver
extends ContentObserver{
    private StatsReporter owner;
    private int mode;
    private String value;

    /**
     * Passing null to super means no Handler is used for posting, so onChange runs on the thread
     * that delivers the notification.
     */
    public ConfigObserver(StatsReporter owner, int mode, String value) {
        super(null);
        this.owner = owner;
        this.mode = mode;
        this.value = value;
    }

    @Override
    public void onChange(boolean selfChange) {
        StatsReporter statsReporter = owner;
        if (statsReporter != null) {
            statsReporter.sendRequest(mode, value);
        } else {
            Logger.logError(StringDecoder.decode(new byte[0], 39), StringDecryptor.decrypt2(new byte[0], 14));
        }
    }
}
