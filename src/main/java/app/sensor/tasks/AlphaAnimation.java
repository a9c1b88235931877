/*
 * Animates a MotionListener's alpha from timed keyframes read out of XML. readXml collects Alpha
 * elements and raises duration to the largest time seen, which getPeriod reports. Each onTick
 * finds the keyframes around the given time, interpolates linearly between them, and calls
 * setAlpha only when the result differs from lastAlpha.
 */
package app.sensor.tasks;

import java.io.IOException;
import java.util.ArrayList;

import app.scroll.fling.listener.MotionListener;
import app.xml.values.AnimatedValue;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlphaAnimation extends PollTask {

    /**
     * Scanned in insertion order by onTick, so keyframes must be added in ascending time for the
     * neighbour search to pick the right pair.
     */
    public ArrayList<AlphaKeyframe> keyframes;
    public long duration;
    public MotionListener target;
    /**
     * Last value sent to the target; starting at -1 makes the first computed alpha differ from it
     * and get sent.
     */
    public float lastAlpha;

    @Override
    public long getPeriod() {
        return duration;
    }

    public AlphaAnimation(MotionListener target) {
        this.target = target;
        keyframes = new ArrayList<>();
        lastAlpha = -1;
    }

    public final void addKeyframe(AnimatedValue value, long time) {
        AlphaKeyframe kf = new AlphaKeyframe(value, time);
        keyframes.add(kf);
    }

    @Override
    public boolean readXml(XmlPullParser xmlPullParser) {
        int eventType;
        try {
            while ((eventType = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("Alpha")) {
                            AnimatedValue value = new AnimatedValue(target.getConverter(), null, xmlPullParser.getAttributeValue(null, "a"), 0, null, false);
                            // A missing or non-numeric time attribute makes Long.parseLong throw
                            // NumberFormatException, which this method does not catch.
                            long time = Long.parseLong(xmlPullParser.getAttributeValue(null, "time"));
                            if (time > duration) {
                                duration = time;
                            }
                            addKeyframe(value, time);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Returns true on the closing AlphaAnimation tag; reaching the end of the
                        // document or a parse error ends in false.
                        if (xmlPullParser.getName().equals("AlphaAnimation")) {
                            return true;
                        }
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return false;
    }

    @Override
    public void onTick(long nowMillis) {
        float start = 0;
        float end = 0;
        long startTime = 0;
        long endTime = 0;
        int size = keyframes.size();

        // Linear interpolation between the last passed keyframe and the next one
        for (int i = 0; i < size; i++) {
            AlphaKeyframe keyframe0 = keyframes.get(i);
            // Passed keyframes become the start point. If none has passed, start stays 0 at time
            // 0. If all have passed, the loop ends without touching the target.
            if (nowMillis > keyframe0.time) {
                start = keyframe0.value.getValue();
                startTime = keyframe0.time;
                continue;
            } else if (nowMillis == keyframe0.time) {
                if (!Float.valueOf(keyframe0.value.getValue()).equals(lastAlpha)) {
                    target.setAlpha(keyframe0.value.getValue());
                    lastAlpha = keyframe0.value.getValue();
                }
                return;
            }
            end = keyframe0.value.getValue();
            endTime = keyframe0.time;
            // Example: keyframes (0 ms, 0) and (1000 ms, 1) at now 250 give start 0, end 1, p =
            // 250/1000 = 0.25 and v = 0.25.
            float p = (float) (nowMillis - startTime) / (float) (endTime - startTime);
            float v = start + ((end - start) * p);
            // Float.equals compares bit patterns, so an unchanged value skips the setAlpha call.
            if (!Float.valueOf(v).equals(lastAlpha)) {
                target.setAlpha(v);
                lastAlpha = v;
            }
            break;

        }

    }

    public static class AlphaKeyframe {
        public AnimatedValue value;
        public long time;

        public AlphaKeyframe(AnimatedValue v, long t) {
            value = v;
            time = t;
        }
    }
}
