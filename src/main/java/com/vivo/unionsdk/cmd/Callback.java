package com.vivo.unionsdk.cmd;

import android.content.Context;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * A command the game service sends to the SDK; CommandClient hands it the JSON it came with.
 */
public abstract class Callback extends BaseCommand {

    public Callback(int commandKey) {
        super(commandKey);
    }

    public void setJsonArg(String json) {
        // Old keys are cleared first, so nothing lingers from the previous command; null or
        // malformed JSON leaves no params.
        params.clear();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is kept as its string form, and nested objects as their JSON text.
                params.put(key, object.optString(key));
            }
        } catch (Exception e) {
            // no parameters
        }
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public abstract void doExec(Context context, boolean result);
}
