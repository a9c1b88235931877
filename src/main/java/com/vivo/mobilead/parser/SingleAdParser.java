/*
 * Reads the status from a JSON response and, when the code is 1, builds an AdRequestConfig from a
 * decoded nested object by calling ConfigManager.parseConfig. Any other code throws a
 * RequestException with a mapped code and message. When reached through parse, the object is never
 * null.
 */
package com.vivo.mobilead.parser;

import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.manager.ConfigManager;
import com.vivo.mobilead.model.AdRequestConfig;
import com.vivo.mobilead.net.RequestException;
import com.vivo.mobilead.unified.base.codes.CodeMapper;
import com.vivo.mobilead.util.LogUtil;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleAdParser extends JsonResponseParser {

    @Override
    public Object parseBody(JSONObject object) throws RequestException, JSONException {
        // Stays null and is returned as is if parseBody is called directly with a null object.
        AdRequestConfig config = null;
        if (object != null) {
            LogUtil.logVerbose(StringDecryptor.decode(new byte[]{}, 0), StringDecoder.decode(new byte[]{}, 243) + object);
            int code = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 201), object);
            String msg = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 91), object);
            LogUtil.logVerbose(StringDecoder.decode(new byte[]{}, 140), StringDecryptor.decode(new byte[]{}, 84) + code + StringDecryptor.decode(new byte[]{}, 60) + msg);
            if (code != 1) {
                throw new RequestException(CodeMapper.parseErrorCode(code), CodeMapper.getCodeMessageOrDefault(code, msg));
            }
            JSONObject adConfigJson = JsonParserUtil.getObject(StringDecoder.decode(new byte[]{}, 63), object);

            // Only the log message depends on whether the nested object exists; parsing goes ahead
            // in both cases.
            if (adConfigJson == null) {
                LogUtil.logVerbose(StringDecryptor.decode(new byte[]{}, 123), StringDecoder.decode(new byte[]{}, 13));
            } else {
                LogUtil.logVerbose(StringDecryptor.decode(new byte[]{}, 39), StringDecryptor.decode(new byte[]{}, 128));
            }

            // adConfigJson is passed on even when it is null.
            config = ConfigManager.getInstance().parseConfig(adConfigJson);
        }
        return config;
    }
}
