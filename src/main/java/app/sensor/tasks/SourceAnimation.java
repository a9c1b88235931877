/*
 * Switches a BitmapTarget's source string over time from timed entries read out of XML. readXml
 * records each Source element's src and time, and getPeriod reports the largest time. On each
 * tick, onTick picks an entry by time and calls setSource only when the chosen src differs from
 * currentSource.
 */
package app.sensor.tasks;

import java.io.IOException;
import java.util.ArrayList;

import scene.xml.node.BitmapTarget;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SourceAnimation extends PollTask {
    public long duration;
    /**
     * Entries in insertion order; onTick expects ascending times.
     */
    public ArrayList<Source> sources;
    public String currentSource;
    public BitmapTarget target;


    @Override
    public long getPeriod() {
        return duration;
    }

    public SourceAnimation(BitmapTarget target) {
        this.target = target;
        sources = new ArrayList<>();
        currentSource = "";
    }

    public final void addSource(String src, long time) {
        Source s = new Source(src, time);
        sources.add(s);
    }

    @Override
    public boolean readXml(XmlPullParser xmlPullParser) {
        int eventType;
        try {
            while ((eventType = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("Source")) {
                            String src = xmlPullParser.getAttributeValue(null, "src");
                            // A missing or non-numeric time makes Long.parseLong throw
                            // NumberFormatException, which is not caught here.
                            long time = Long.parseLong(xmlPullParser.getAttributeValue(null, "time"));
                            if (time > duration) {
                                duration = time;
                            }
                            addSource(src, time);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (xmlPullParser.getName().equals("SourcesAnimation")) {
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
        int size = sources.size();
        int index = 0;
        // First source whose time has not passed yet, otherwise the last one
        for (int i = 0; i < size; i++) {
            // Picks the first entry whose time is now or later. Example: times 0, 500 and 1000 at
            // now 600 select index 2, the 1000 ms entry. Past 1000, index keeps being set to the
            // last entry.
            if (nowMillis <= sources.get(i).time) {
                index = i;
                break;
            }
            index = i;
        }

        // With an empty list, get(0) throws IndexOutOfBoundsException.
        Source start = sources.get(index);
        // The comparison keeps setSource from being called on every tick while the chosen source
        // stays the same.
        if (!currentSource.equals(start.src)) {
            currentSource = start.src;
            target.setSource(currentSource);
        }
    }

    public static class Source {
        public String src;
        public long time;

        public Source(String src, long time) {
            this.src = src;
            this.time = time;
        }
    }

}
