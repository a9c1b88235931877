/*
 * Turns a JSON ad response into a list of AdData, one per element of a decoded array field. The
 * decoded code field must equal 1, or a RequestException is thrown with a mapped code and message.
 * One error code for type 5 and sub-type 43 also turns the exit float off first. A null object or
 * a missing array ends in RequestException 402121.
 */
package com.vivo.mobilead.parser;

import com.vivo.ad.model.AdData;
import com.vivo.ic.jsonparser.JsonParserUtil;
import com.vivo.mobilead.net.RequestException;
import com.vivo.mobilead.unified.base.codes.CodeMapper;
import com.vivo.mobilead.unified.exitFloat.ExitFloatManager;
import com.vivo.mobilead.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListParser extends JsonResponseParser {

    /**
     * typeCode and subCode are fixed at construction and are used only to pick the exit float
     * case.
     */
    private int typeCode;
    private int subCode;

    public AdListParser(int typeCode, int subCode) {
        this.typeCode = typeCode;
        this.subCode = subCode;
    }

    @Override
    public Object parseBody(JSONObject object) throws RequestException, JSONException {
        if (object != null) {
            int code = JsonParserUtil.getInt(StringDecoder.decode(new byte[]{}, 134), object);
            String msg = JsonParserUtil.getString(StringDecoder.decode(new byte[]{}, 126), object);
            LogUtil.logVerbose(StringDecoder.decode(new byte[]{}, 184), StringDecoder.decode(new byte[]{}, 106) + code + StringDecryptor.decode(new byte[]{}, 203) + msg);
            // Any code other than 1 fails the parse; a response whose code is 1 goes on to read
            // the ad array.
            if (code != 1) {
                // 特定错误码且广告类型为 5/43 时关闭退出浮层
                if (code == 20240401 && typeCode == 5 && subCode == 43) {
                    ExitFloatManager.getInstance().setEnabled(false);
                }
                // CodeMapper turns the server code into the exception code, and the server message
                // is passed as the default text.
                throw new RequestException(CodeMapper.parseErrorCode(code), CodeMapper.getCodeMessageOrDefault(code, msg));
            }

            JSONArray data = JsonParserUtil.getJSONArray(StringDecoder.decode(new byte[]{}, 246), object);
            List<AdData> adDatas = new ArrayList<>();
            // An empty array yields an empty list; a missing array skips the return and reaches
            // the throw below.
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    AdData adsData = new AdData(data.getJSONObject(i));
                    adDatas.add(adsData);
                }
                return adDatas;
            }
        }
        throw new RequestException(402121, StringDecoder.decode(new byte[]{}, 81));
    }
}
