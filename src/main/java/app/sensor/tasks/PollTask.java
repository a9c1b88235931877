/*
 * Base for periodic tasks driven by outside tick calls. start fires onTick(0) right away and
 * records the start of the period. tick passes the time since the period began, and starts a new
 * period once getPeriod is reached. pause and resume move the period start forward by the time
 * spent paused. stop makes the next start reactivate the task without firing or resetting the
 * period.
 */
package app.sensor.tasks;

import android.os.SystemClock;

import org.xmlpull.v1.XmlPullParser;

public abstract class PollTask {

    public boolean active = false;
    public boolean timing = false;
    public boolean skipNext = false;
    /**
     * elapsed holds the uptime when the current period began, not a duration.
     */
    public long elapsed = 0, segmentStart = 0;

    public PollTask() {}

    public void fireNow() {
        if (active) {
            active = false;
            onTick(0);
        }
    }

    public void start() {
        if (active) {
            return;
        }
        active = true;
        if (skipNext) {
            skipNext = false;
        } else {
            elapsed = SystemClock.uptimeMillis();
            onTick(0);
        }
    }

    public void pause() {
        segmentStart = SystemClock.uptimeMillis();
        timing = true;
    }

    public void resume() {
        if (timing) {
            timing = false;
            // Moving the start forward by the paused span keeps paused time out of the period.
            elapsed += SystemClock.uptimeMillis() - segmentStart;
        }
    }

    public void stop() {
        active = false;
        skipNext = true;
    }

    public abstract long getPeriod();

    public void tick() {
        if (!active) {
            return;
        }
        long period = SystemClock.uptimeMillis() - elapsed;
        // Example: period 100, started at 1000, ticked at 1120: 120 ≥ 100, so a new period starts
        // and onTick gets 0; a negative gap also restarts.
        if (period >= getPeriod() || period < 0) {
            elapsed = SystemClock.uptimeMillis();
            period = 0;
        }
        onTick(period);
    }

    public abstract void onTick(long len);

    public abstract boolean readXml(XmlPullParser parser);
}
