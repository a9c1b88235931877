package com.vivo.unionsdk.net;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataParser {

    /**
     * A malformed answer surfaces as a JSONException to the caller.
     */
    public abstract DataModel parseData(JSONObject json) throws JSONException;

    // true when the parser reads the answer's result code itself
    public boolean ignorResultCodeCheck() {
        return false;
    }
}
