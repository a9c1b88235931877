/*
 * Holds a shared session clock. init reads a stored install time, falling back to now and storing
 * it when the value is 0, then stamps and stores the session start. The getters measure elapsed
 * time from those two fields, so call init first.
 */
package analytics.model;

import app.core.registry.RegistryBase;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SessionTimer extends RegistryBase {

    public long startTime;
    public long installTime;
    /**
     * Fetches the instance that RegistryBase.getInstance keeps for this class and casts it.
     */
    public static SessionTimer sharedInstance() {
        SessionTimer instance = (SessionTimer) RegistryBase.getInstance(SessionTimer.class);
        return instance;
    }

    public void init() {
        long now = System.currentTimeMillis();

        installTime = MmkvStore.getLong(StringDecoder.decode(new byte[0], 252),0);
        if (0 == installTime) {
            installTime = now;
            MmkvStore.putLong(StringDecoder.decode(new byte[0], 6), installTime);
        }

        long streak = MmkvStore.getLong(StringDecryptor.decrypt2(new byte[0], 25), 0);
        if (0 < streak) {

        }
        else if (0 == streak) {

        }
        else {

        }

        startTime = now;
        MmkvStore.putLong(StringDecryptor.decrypt2(new byte[0], 203), startTime);
    }

    public int getSecondsSinceStart() {
        long now = System.currentTimeMillis();
        // A clock set back before startTime yields 0, not a negative count. Integer division
        // truncates, so 2500 ms elapsed gives 2.
        if (now > startTime)
            return (int) ((now - startTime) / 1000L);
        return 0;
    }

    public long getMillisSinceInstall() {
        long now = System.currentTimeMillis();
        // Returns 0 instead of a negative span when the clock is behind installTime.
        if (now > installTime)
            return now - installTime;
        return 0;
    }
}
