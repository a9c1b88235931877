/*
 * Carries the descriptive fields of one ad and serializes them into a flat JSON object string. The
 * constructor sets key, value, extra and url, and setInfo fills source, name, kind and type
 * afterwards. toJson writes all eight fields, so calling it before setInfo writes the
 * constructor-time defaults for the other four.
 */
package ad.adapter.base;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdInfo2 {

    public String key = null;

    public String value = null;

    public String extra = null;

    public String source = null;

    public String name = null;

    public String kind = null;

    /**
     * Stays 0 until setInfo assigns it, and toJson writes it either way.
     */
    public int type;

    public String url = null;

    public AdInfo2(String configKey, String confValue, String cacheName, String url) {
        this.key = configKey;
        this.value = confValue;
        this.extra = cacheName;
        this.url = url;
    }

    public String getValue() {
        return this.value;
    }

    public void setInfo(String source, String name, String kind, int type) {
        this.source = source;
        this.name = name;
        this.kind = kind;
        this.type = type;
    }

    public String toJson() {
        // Stays "" on any failure, so callers can treat an empty result as a failed serialization.
        String result = "";

        JSONObject jsonObject = new JSONObject();

        String typeName = StringDecryptor.decrypt2(new byte[]{}, 245);
        try {
            // Each field is put in its own try block, and a JSONException on any one of them
            // returns "" at once instead of carrying on.
            jsonObject.put(typeName, type);

        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }

        String source1 = StringDecoder.decode(new byte[]{}, 221);
        try {
            jsonObject.put(source1, source);

        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }

        String name1 = StringDecoder.decode(new byte[]{}, 135);
        try {
            jsonObject.put(name1, name);

        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }

        String kind = StringDecoder.decode(new byte[]{}, 149);
        try {
            jsonObject.put(kind, this.kind);

        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }

        String keyName = StringDecryptor.decrypt2(new byte[]{}, 184);
        try {
            jsonObject.put(keyName, key);

        } catch (JSONException e) {
            e.printStackTrace();

            return result;
        }

        String valueName = StringDecryptor.decrypt2(new byte[]{}, 140);
        try {
            jsonObject.put(valueName, value);

        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }

        String extraName = StringDecoder.decode(new byte[]{}, 6);
        try {
            jsonObject.put(extraName, extra);

        } catch (JSONException e) {
            e.printStackTrace();

            return result;
        }

        String urlName = StringDecoder.decode(new byte[]{}, 87);
        try {
            jsonObject.put(urlName, url);

            // The string is built only after the last field succeeds, so a caller gets either the
            // full object with all eight fields or "".
            result = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();

        }

        return result;
    }
}
