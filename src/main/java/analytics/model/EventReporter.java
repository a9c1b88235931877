/*
 * Forwards an analytics event id and its string map unchanged to AdReporter.reportX2Data.
 */
package analytics.model;

import android.content.Context;

import java.util.HashMap;

public class EventReporter {

    public static void reportEvent(Context context,String event_id, HashMap<String, String> map) {
        AdReporter.reportX2Data(context,event_id,map);
    }

}
