/*
 * Base parser that rejects a null JSON object with RequestException 402123 and hands any other
 * object to the subclass's parseBody.
 */
package com.vivo.mobilead.parser;

import app.crypto.StringDecryptor;

import com.vivo.mobilead.net.RequestException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseParser extends AdConstants {

    public Object parse(JSONObject object) throws RequestException, JSONException {
        if (object == null) {
            throw new RequestException(402123, StringDecryptor.decode(new byte[]{}, 109));
        }
        return parseBody(object);
    }

    public abstract Object parseBody(JSONObject object) throws RequestException, JSONException;
}
