/*
 * Parses Rotation keyframes from XML and, on each tick, passes the target an interpolated rotation
 * value. readXml must run first. It fills the parallel angles and times lists, one entry per
 * keyframe in document order, and raises duration to the largest time. onTick walks those lists to
 * find the segment that holds the current time. It calls setSpeed only when the value differs from
 * the one lastAngle remembers.
 */
package app.theme.engine.animation;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.scroll.fling.listener.MotionListener;
import app.sensor.tasks.PollTask;
import app.xml.values.AnimatedValue;

/**
 * Drives the target's extra rotation (setSpeed) by linear interpolation between timed Rotation
 * keyframes (angle, time), as AlphaAnimation does for alpha. The period is the largest time read.
 */
public class RotationAnimation extends PollTask {

    /**
     * Parallel to times: index i holds keyframe i's angle, which is read through getValue on every
     * tick.
     */
    public ArrayList<AnimatedValue> angles;
    public ArrayList<Long> times;
    /**
     * Largest keyframe time seen so far; it stays 0 until readXml adds a keyframe.
     */
    public long duration;
    public MotionListener target;
    /**
     * Last value passed to setSpeed. It starts as NaN, which Float.compare never reports as equal
     * to a computed value, so the first tick always sends.
     */
    public float lastAngle;

    public RotationAnimation(MotionListener target) {
        this.target = target;
        angles = new ArrayList<>();
        times = new ArrayList<>();
        lastAngle = Float.NaN;
    }

    @Override
    public long getPeriod() {
        return duration;
    }

    @Override
    public boolean readXml(XmlPullParser xmlPullParser) {
        int eventType;
        try {
            // Consumes events up to the closing RotationAnimation tag. Returns false if the
            // document ends first or the parser throws.
            while ((eventType = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && xmlPullParser.getName().equals("Rotation")) {
                    // The time attribute must be a decimal long, or Long.parseLong throws out of
                    // this method.
                    long time = Long.parseLong(xmlPullParser.getAttributeValue(null, "time"));
                    duration = Math.max(duration, time);
                    angles.add(new AnimatedValue(target.getConverter(), null, xmlPullParser.getAttributeValue(null, "angle"), 0, null, false));
                    times.add(time);
                } else if (eventType == XmlPullParser.END_TAG && xmlPullParser.getName().equals("RotationAnimation")) {
                    return true;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onTick(long nowMillis) {
        // Before the first keyframe, the segment starts at angle 0 at time 0.
        float start = 0;
        long startTime = 0;
        // Assumes times ascend: the first keyframe at or after nowMillis closes the segment that
        // starts at the last keyframe already passed. Example: keyframes 90 at 1000 and 180 at
        // 2000, now 1500; the first sets start 90 at 1000, and the second gives 90 + 90 * 500 /
        // 1000 = 135.
        for (int i = 0; i < times.size(); i++) {
            float angle = angles.get(i).getValue();
            long time = times.get(i);
            // Once nowMillis is past every keyframe, the loop ends without a call and the last
            // sent angle stays in place.
            if (nowMillis > time) {
                start = angle;
                startTime = time;
                continue;
            }
            // An exact hit takes the keyframe's own angle.
            float value = nowMillis == time ? angle
                    : start + (angle - start) * (nowMillis - startTime) / (float) (time - startTime);
            // Skips setSpeed when the value is unchanged, for example while two keyframes hold the
            // same angle.
            if (Float.compare(value, lastAngle) != 0) {
                target.setSpeed(value);
                lastAngle = value;
            }
            // Only the first matching segment is used on each tick.
            return;
        }
    }
}
