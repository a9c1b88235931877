/*
 * Holds a string-to-string configuration parsed from JSON and answers lookups against it,
 * returning an empty string for anything it cannot find.
 */
package ad.adapter.base;

import app.config2.ConfigLoader;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.util.HashMap;

public class AdConfig2 {
    public HashMap<String, String> values = null;

    public String getValue(String str) {
        HashMap<String, String> hashMap = this.values;
        // Both cases give "": a null map before any successful loadConfig, and a key that is
        // absent from the map.
        String str2 = hashMap != null ? hashMap.get(str) : null;
        return str2 == null ? "" : str2;
    }

    public boolean loadConfig(String str) {
        HashMap<String, String> parseJsonMap = ConfigLoader.parseJsonMap(str);
        // The parsed map is adopted only if it contains one required key. Otherwise the values
        // field keeps whatever it held before and false is returned.
        if (!parseJsonMap.containsKey(StringDecoder.decode(new byte[]{}, 209))) {
            return false;
        }
        this.values = parseJsonMap;
        return true;
    }

    public String getEndpoint() {
        return getValue(StringDecoder.decode(new byte[]{}, 181));
    }

    public String getKeyName() {
        return getValue(StringDecryptor.decrypt2(new byte[]{}, 76));
    }
}
