/*
 * Periodic task that writes the current wall-clock milliseconds modulo one hour to the host's
 * variable store as "time", with the host's update interval as its period; it starts itself when
 * constructed.
 */
package app.sensor.tasks;

import app.scroll.fling.AnimationOwner;

import org.xmlpull.v1.XmlPullParser;

public class TimeTask extends PollTask {

    public AnimationOwner host;

    public TimeTask(AnimationOwner host) {
        this.host = host;
        start();
    }

    @Override
    public long getPeriod() {
        return host.updateInterval;
    }

    @Override
    public boolean readXml(XmlPullParser parser) {
        // Reports false without reading the parser.
        return false;
    }

    @Override
    public void onTick(long len) {
        // Modulo 3,600,000 ms; a time 5 min 30 s past an hour boundary gives "330000".
        host.variableStore.setValue("time", "" + System.currentTimeMillis() % (1000 * 60 * 60));
    }
}
