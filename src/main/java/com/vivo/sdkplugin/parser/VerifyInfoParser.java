/*
 * Turns a JSON response into a VerifyInfo model by reading one nested object. It copies seven
 * values from it, three strings and four integers, through JsonParser's typed getters.
 */
package com.vivo.sdkplugin.parser;

import com.vivo.sdkplugin.model.VerifyInfo;
import com.vivo.unionsdk.net.DataModel;
import com.vivo.unionsdk.net.DataParser;
import com.vivo.unionsdk.utils.JsonParser;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

/**
 * @category获取 VerifyInfo 信息
 */
public class VerifyInfoParser extends DataParser {

	@Override
	public DataModel parseData(JSONObject json) {
		VerifyInfo model = new VerifyInfo();
		JSONObject data = JsonParser.getJSONObject(json, StringDecoder.decode(new byte[]{}, 73));
		// When the nested object is missing no setter runs, and a default VerifyInfo is still
		// returned rather than null.
		if (data != null) {
			model.setCode(JsonParser.getInt(data, StringDecoder.decode(new byte[]{}, 228)));
			model.setMessage(JsonParser.getString(data, StringDecryptor.decrypt(new byte[]{}, 29)));
			model.setType(JsonParser.getInt(data, StringDecryptor.decrypt(new byte[]{}, 141)));
			model.setUrl(JsonParser.getString(data, StringDecryptor.decrypt(new byte[]{}, 151)));
			model.setPackageName(JsonParser.getString(data, StringDecoder.decode(new byte[]{}, 127)));
			model.setVersion(JsonParser.getInt(data, StringDecryptor.decrypt(new byte[]{}, 205)));
			model.setLevel(JsonParser.getInt(data, StringDecoder.decode(new byte[]{}, 161)));
		}
		return model;
	}
}
