/*
 * Reads one SensorBinder element: the type attribute from the current start tag, then each
 * Variable child's index and name into a four-slot array. On the matching end tag it registers the
 * sensor with the owner's sensors using those names. If the document ends first or anything
 * throws, nothing is registered and it returns false.
 */
package app.xml.binding;

import org.xmlpull.v1.XmlPullParser;

import app.scroll.fling.AnimationOwner;

public class SensorBindingParser {
    public AnimationOwner context;
    public String [] names;

    public SensorBindingParser(AnimationOwner context) {
        this.context = context;
        // An index outside 0 to 3 throws on assignment, and the catch in parse turns that into a
        // false return with no registration.
        names = new String[4];
    }

    public boolean parse(XmlPullParser parser, String section) {
        // Read before parser.next() moves off the start tag; after that, attributes belong to
        // later events.
        String type = parser.getAttributeValue(null, "type");
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                    case XmlPullParser.START_TAG:   {
                        if (parser.getName().equals("Variable")) {
                            // A missing or non-numeric index throws NumberFormatException, caught
                            // below; slots with no Variable stay null.
                            int index = Integer.parseInt(parser.getAttributeValue(null, "index"));
                            names[index] = parser.getAttributeValue(null, "name");
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG: {
                        if (parser.getName().equals(section)) {
                            context.sensors.registerSensor(type, names, true);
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
