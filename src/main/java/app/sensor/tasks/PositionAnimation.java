/*
 * Animates a MotionListener's position from timed keyframes read out of XML. readXml turns each
 * Position element's x and y attributes into AnimatedValues and raises duration to the largest
 * keyframe time, which getPeriod reports. On each onTick, both coordinates are linearly
 * interpolated with one shared progress fraction between the last passed keyframe and the next
 * one. setPosition is called only when at least one coordinate differs from the last pair sent.
 */
package app.sensor.tasks;

import java.io.IOException;
import java.util.ArrayList;

import app.scroll.fling.listener.MotionListener;
import app.xml.values.AnimatedValue;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PositionAnimation extends PollTask {

    /**
     * Kept in insertion order, and onTick assumes ascending time when it picks the surrounding
     * pair.
     */
    public ArrayList<PositionKeyframe> keyframes;
    public long duration;
    public MotionListener target;
    /**
     * lastX and lastY hold the last pair sent to the target; both start at -1, so the first
     * computed position is normally sent.
     */
    public float lastX;
    public float lastY;

    public PositionAnimation(MotionListener target) {
        this.target = target;
        keyframes = new ArrayList<>();
        lastX = -1;
        lastY = -1;
    }

    @Override
    public long getPeriod() {
        return duration;
    }

    public final void addKeyframe(AnimatedValue x, AnimatedValue y, long time) {
        PositionKeyframe kf = new PositionKeyframe(x, y, time);
        keyframes.add(kf);
    }

    @Override
    public boolean readXml(XmlPullParser xmlPullParser) {
        int eventType;
        try {
            while ((eventType = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("Position")) {
                            AnimatedValue x = new AnimatedValue(target.getConverter(), null, xmlPullParser.getAttributeValue(null, "x"), 0, null, true);
                            AnimatedValue y = new AnimatedValue(target.getConverter(), null, xmlPullParser.getAttributeValue(null, "y"), 0, null, true);
                            // Long.parseLong throws NumberFormatException on a missing or
                            // non-numeric time, and this method does not catch it.
                            long time = Long.parseLong(xmlPullParser.getAttributeValue(null, "time"));
                            if (time > duration) {
                                duration = time;
                            }
                            addKeyframe(x, y, time);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // The closing PositionAnimation tag ends the block with true. End of
                        // document or a caught parse or IO error returns false.
                        if (xmlPullParser.getName().equals("PositionAnimation")) {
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
        float start_x = 0;
        float start_y = 0;
        float end_x = 0;
        float end_y = 0;
        long startTime = 0;
        long endTime = 0;
        int size = keyframes.size();

        // Linear interpolation between the last passed keyframe and the next one
        for (int i = 0; i < size; i++) {
            PositionKeyframe keyframe0 = keyframes.get(i);
            // Keyframes already passed set the start point. With none passed, the start is (0, 0)
            // at time 0. With all passed, the loop finishes and nothing is sent.
            if (nowMillis > keyframe0.time) {
                start_x = keyframe0.x.getValue();
                start_y = keyframe0.y.getValue();
                startTime = keyframe0.time;
                continue;
            } else if (nowMillis == keyframe0.time) {

                // When the time hits a keyframe exactly, its values are sent as they are, without
                // interpolation, and the method returns.
                if (!Float.valueOf(keyframe0.x.getValue()).equals(lastX)
                        || !Float.valueOf(keyframe0.y.getValue()).equals(lastY)) {
                    target.setPosition(keyframe0.x.getValue(),keyframe0.y.getValue());
                    lastX = keyframe0.x.getValue();
                    lastY = keyframe0.y.getValue();
                }
                return;
            }
            end_x = keyframe0.x.getValue();
            end_y = keyframe0.y.getValue();
            endTime = keyframe0.time;
            // Example: (0 ms, x 0, y 100) to (400 ms, x 200, y 0) at now 100 gives p = 0.25, x =
            // 50, y = 75.
            float p = (float) (nowMillis - startTime) / (float) (endTime - startTime);
            float x = start_x + ((end_x - start_x) * p);
            float y = start_y + ((end_y - start_y) * p);

            // Both coordinates are sent together whenever either one changed, so the target never
            // receives a half-updated position.
            if (!Float.valueOf(x).equals(lastX)
            || !Float.valueOf(y).equals(lastY)) {
                target.setPosition(x,y);
                lastX = x;
                lastY = y;
            }
            break;

        }

    }

    public static class PositionKeyframe {
        public AnimatedValue x;
        public AnimatedValue y;
        public long time;

        public PositionKeyframe(AnimatedValue w, AnimatedValue h, long t) {
            x = w;
            y = h;
            time = t;
        }
    }
}
