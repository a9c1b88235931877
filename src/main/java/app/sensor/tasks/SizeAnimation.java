/*
 * Animates a MotionListener's width and height from timed keyframes read out of XML. readXml turns
 * the w and h attributes of each Size element into AnimatedValues and keeps duration at the
 * largest keyframe time, which getPeriod reports. On each onTick, both dimensions are interpolated
 * linearly with the same progress fraction between the last passed keyframe and the next. setSize
 * is called only when at least one dimension differs from the last pair sent.
 */
package app.sensor.tasks;

import java.io.IOException;
import java.util.ArrayList;

import app.scroll.fling.listener.MotionListener;
import app.xml.values.AnimatedValue;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SizeAnimation extends PollTask {

    /**
     * onTick walks this list in insertion order, so keyframes need ascending times for the
     * interpolation to use neighbouring entries.
     */
    public ArrayList<SizeKeyframe> keyframes;
    public long duration;
    public MotionListener target;
    /**
     * lastWidth and lastHeight record the last size sent; both start at -1, so the first computed
     * size normally differs and is sent.
     */
    public float lastWidth;
    public float lastHeight;

    public SizeAnimation(MotionListener target) {
        this.target = target;
        keyframes = new ArrayList<>();
        lastWidth = -1;
        lastHeight = -1;
    }

    @Override
    public long getPeriod() {
        return duration;
    }

    public final void addKeyframe(AnimatedValue width, AnimatedValue height, long time) {
        SizeKeyframe kf = new SizeKeyframe(width, height, time);
        keyframes.add(kf);
    }

    @Override
    public boolean readXml(XmlPullParser xmlPullParser) {
        int eventType;
        try {
            while ((eventType = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("Size")) {
                            AnimatedValue width = new AnimatedValue(target.getConverter(), null, xmlPullParser.getAttributeValue(null, "w"), 0, null, true);
                            AnimatedValue height = new AnimatedValue(target.getConverter(), null, xmlPullParser.getAttributeValue(null, "h"), 0, null, true);
                            // A time attribute that is absent or not a number makes Long.parseLong
                            // throw NumberFormatException, which escapes this method.
                            long time = Long.parseLong(xmlPullParser.getAttributeValue(null, "time"));
                            if (time > duration) {
                                duration = time;
                            }
                            addKeyframe(width, height, time);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Returns true once the closing SizeAnimation tag is reached. The end of
                        // the document, or a caught XmlPullParserException or IOException, gives
                        // false.
                        if (xmlPullParser.getName().equals("SizeAnimation")) {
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
        float start_w = 0;
        float start_h = 0;
        float end_w = 0;
        float end_h = 0;
        long startTime = 0;
        long endTime = 0;
        int size = keyframes.size();

        // Linear interpolation between the last passed keyframe and the next one
        for (int i = 0; i < size; i++) {
            SizeKeyframe keyframe0 = keyframes.get(i);
            // Each passed keyframe overwrites the start point, so the last one passed wins. If
            // none has passed, interpolation starts from 0 by 0 at time 0. If all have passed, the
            // target is left unchanged.
            if (nowMillis > keyframe0.time) {
                start_w = keyframe0.width.getValue();
                start_h = keyframe0.height.getValue();
                startTime = keyframe0.time;
                continue;
            } else if (nowMillis == keyframe0.time) {
                // An exact hit on a keyframe time sends that keyframe's size directly and returns,
                // so no division happens.
                if (!Float.valueOf(keyframe0.width.getValue()).equals(lastWidth)
                    || !Float.valueOf(keyframe0.height.getValue()).equals(lastHeight)) {
                    target.setSize(keyframe0.width.getValue(),keyframe0.height.getValue());
                    lastWidth = keyframe0.width.getValue();
                    lastHeight = keyframe0.height.getValue();
                }
                return;
            }
            end_w = keyframe0.width.getValue();
            end_h = keyframe0.height.getValue();
            endTime = keyframe0.time;
            // Example: (200 ms, 100 by 50) to (700 ms, 300 by 50) at now 450 gives p = 250/500 =
            // 0.5, w = 200 and h = 50.
            float p = (float) (nowMillis - startTime) / (float) (endTime - startTime);
            float w = start_w + ((end_w - start_w) * p);
            float h = start_h + ((end_h - start_h) * p);
            // Both dimensions are sent together if either differs from the last values, and
            // bitwise Float.equals skips repeat calls.
            if (!Float.valueOf(w).equals(lastWidth)
            || !Float.valueOf(h).equals(lastHeight)) {
                target.setSize(w,h);
                lastWidth = w;
                lastHeight = h;
            }
            break;

        }

    }

    public static class SizeKeyframe {
        public AnimatedValue width;
        public AnimatedValue height;
        public long time;

        public SizeKeyframe(AnimatedValue w, AnimatedValue h, long t) {
            width = w;
            height = h;
            time = t;
        }
    }
}
