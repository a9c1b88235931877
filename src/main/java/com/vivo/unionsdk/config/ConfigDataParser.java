/*
 * Turns a configuration reply into a DataModel holding a flat string map. The reply nests a JSON
 * object whose string field is itself JSON text, and each key of that inner object becomes one map
 * entry.
 */
package com.vivo.unionsdk.config;

import android.content.Context;

import com.vivo.unionsdk.net.DataModel;
import com.vivo.unionsdk.net.DataParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.crypto.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置数据解析类
 * 用于解析服务器返回的配置数据
 */
public class ConfigDataParser extends DataParser {


    public ConfigDataParser(Context context) {
    }

    @Override
    public DataModel parseData(JSONObject json) throws JSONException {
        // A missing object or field, or text that is not a JSON object, throws JSONException out
        // of parseData.
        String jsonStr = json.getJSONObject(StringDecoder.decode(new byte[]{}, 134))
                .getString(StringDecoder.decode(new byte[]{}, 163));
        JSONObject params = new JSONObject(jsonStr);

        Map<String, String> config = new HashMap<>();
        Iterator<String> keys = params.keys();
        // 遍历所有键，生成配置映射
        while (keys.hasNext()) {
            String key = keys.next();
            // getString converts non-string values to their text form, so numbers and booleans
            // arrive in the map as strings.
            String value = params.getString(key);
            config.put(key, value);
        }

        DataModel model = new DataModel();
        model.setData(config);

        return model;
    }


}
