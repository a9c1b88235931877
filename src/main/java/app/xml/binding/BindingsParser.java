/*
 * Walks an XML pull parser forward from its current position and hands each ContentProviderBinder
 * or SensorBinder start tag to a new sub-parser built with the same owner. It stops at the first
 * end tag named by the caller and returns true. It returns false when the document ends first or
 * when anything throws; the exception is printed and swallowed.
 */
package app.xml.binding;

import org.xmlpull.v1.XmlPullParser;

import app.scroll.fling.AnimationOwner;

public class BindingsParser {
    public AnimationOwner context;

    public BindingsParser(AnimationOwner context) {
        this.context = context;
    }

    public boolean parseSection(XmlPullParser parser, String section) {
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                    case XmlPullParser.START_TAG:   {
                        if (parser.getName().equals("ContentProviderBinder")) {
                            ContentProviderBindingParser contentProviderBindingParser = new ContentProviderBindingParser(context);
                            contentProviderBindingParser.parse(parser, "ContentProviderBinder");
                        }
                        else if (parser.getName().equals("SensorBinder")) {
                            SensorBindingParser sensorBindingParser = new SensorBindingParser(context);
                            // SensorBindingParser returns on its own SensorBinder end tag, so this
                            // loop resumes with the events after that element.
                            sensorBindingParser.parse(parser, "SensorBinder");
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG: {
                        // Returning here leaves the parser on the section's end tag for the
                        // caller.
                        if (parser.getName().equals(section)) {
                            return true;
                        }
                    }
                    break;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
