/*
 * Sends a request whose parameters carry device info and, when a server setting allows, are
 * encrypted and signed, then turns the response body into a JSONObject for a parser. The
 * constructor fills params, and getUrl builds and caches the final URL. For request type 1 it
 * folds params into an encrypted or plain query; for other types it encrypts selected params into
 * the map itself, which getHeaders returns. parseResponse decodes the body with a charset taken
 * from the response headers and maps failures to RequestException codes 402120 and 402121.
 */
package com.vivo.mobilead.net;

import android.text.TextUtils;

import com.vivo.mobilead.manager.AdConfigManager;
import com.vivo.mobilead.manager.ParamManager;
import com.vivo.mobilead.parser.JsonResponseParser;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.SecBoxCipherWrapper;
import com.vivo.mobilead.util.VOpenLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import stringcodec.runtime.core.decoder.impl.StringDecrypter;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends Request2 {
    private JsonResponseParser callback2;
    public HashMap<String, String> params;

    private String cachedResult;

    public JsonRequest(int type, String url, HashMap<String, String> params, ResponseListener listener, JsonResponseParser consResponseParser) {
        super(type, url, listener);
        this.params = params;
        this.callback2 = consResponseParser;
        setCancelled(true);

        // A null map is replaced so that fillDeviceInfo and later signing always have a map to
        // write into.
        if (this.params == null) {
            this.params = new HashMap<>();
        }
        RequestParams.fillDeviceInfo(this.params);
    }

    @Override
    public Object parseResponse(ResponseData data) throws RequestException {
        try {
            byte[] bytes = new byte[]{};
            try {
                // A read failure is only printed, so bytes stay empty and the steps below run on
                // empty text.
                bytes = HttpUtil.readStreamToBytes(data.body);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            String defCharsetName = StringDecoder.decode(new byte[]{}, 34);
            // The charset name comes from the headers, with defCharsetName as the fallback.
            String charsetName = HttpUtil.getCookieOrDefault(data.headers, defCharsetName);
            // An unknown charset name throws UnsupportedEncodingException, which the outer catch
            // turns into code 402121.
            String json = new String(bytes, charsetName);
            JSONObject rsp;
            try {
                String newData = HttpUtil.passThrough(json);
                rsp = new JSONObject(newData);
                String logTag = StringDecoder.decode(new byte[]{}, 228);
                LogUtil.logVerbose(logTag,StringDecoder.decode(new byte[]{}, 2) + newData);
            } catch (JSONException e) {
                LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 251),StringDecrypter.decrypt2(new byte[]{}, 70), e);
                // Malformed JSON gives 402120; any other failure in the transform or the parse
                // gives 402121.
                throw new RequestException(402120, StringDecoder.decode(new byte[]{}, 225));
            } catch (Exception e) {
                LogUtil.logErrorWithThrowable(StringDecoder.decode(new byte[]{}, 54),StringDecoder.decode(new byte[]{}, 227), e);
                throw new RequestException(402121, StringDecoder.decode(new byte[]{}, 215));
            }
            // A JSONException from the parser reaches the outer catch and becomes 402121; with no
            // parser the result is null.
            return callback2 != null ? callback2.parse(rsp) : null;
        } catch (UnsupportedEncodingException e) {
            LogUtil.logErrorWithThrowable(StringDecrypter.decrypt2(new byte[]{}, 42),StringDecoder.decode(new byte[]{}, 191), e);
            throw new RequestException(402121, StringDecrypter.decrypt2(new byte[]{}, 1));
        } catch (JSONException e) {
            LogUtil.logErrorWithThrowable(StringDecrypter.decrypt2(new byte[]{}, 234),StringDecoder.decode(new byte[]{}, 106), e);
            throw new RequestException(402121, StringDecrypter.decrypt2(new byte[]{}, 1));
        }
    }

    // Whether requests go out sealed with the SecBox cipher (a server switch, on unless it says otherwise).
    private boolean isEncryptEnabled() {
        return AdConfigManager.getInstance().getInt("encrypt_enabled", 1) == 1;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live params map, so the headers include whatever device info, encrypted
        // values and signature getUrl has put into it.
        return params;
    }

    @Override
    public String getUrl() {
        // Built once and cached; if the result is empty, the work, including the changes to
        // params, runs again on the next call.
        if (TextUtils.isEmpty(cachedResult)) {
            SecBoxCipherWrapper cipher = SecBoxCipherWrapper.getInstance();
            String url = super.getUrl();

            String fullUrl;
            boolean status = true;
            // Type 1 carries params in the query string, while other types keep the URL and put
            // the params into the map.
            if (getRequestType() == 1) {
                url = RequestParams.appendParams(url, params);

                final String paramName = StringDecoder.decode(new byte[]{}, 51);
                String secBUrl = "";
                // The setting is read here and again below, and a cipher failure sets status to
                // false, which leads to the plain URL.
                if (isEncryptEnabled()) {
                    try {
                        byte[] keyBytes = cipher.getKeyBytes();
                        secBUrl = cipher.encryptString(url, keyBytes);
                    } catch (Throwable t) {
                        VOpenLog.w(StringDecrypter.decrypt2(new byte[]{}, 155),StringDecrypter.decrypt2(new byte[]{}, 162) + t.getMessage());
                        status = false;
                    }
                }

                if (isEncryptEnabled() && status) {
                    // The signed value is appended to the encrypted URL under paramName; the
                    // fallback signs the plain URL and uses a different parameter name.
                    String encodeString = HttpUtil.buildRequestUrl(url, false, secBUrl, false);
                    fullUrl = HttpUtil.appendSignedParam(secBUrl, paramName, encodeString);
                } else {
                    String encodeString = HttpUtil.buildRequestUrl(url, true, "", false);
                    fullUrl = HttpUtil.appendSignedParam(url, StringDecrypter.decrypt2(new byte[]{}, 149), encodeString);
                }
                LogUtil.logVerbose(StringDecrypter.decrypt2(new byte[]{}, 182),StringDecoder.decode(new byte[]{}, 18) + fullUrl);
                cachedResult =  fullUrl;

            } else {
                cachedResult = url;

                // Only the params named by RequestParams.getKeys are encrypted, and the results
                // are merged into params next to the originals.
                if (isEncryptEnabled()) {
                    try {
                        byte[] key = cipher.getKeyBytes();
                        Map<String, String> filteredParams = RequestParams.filterKeys(params, RequestParams.getKeys());
                        Map<String, String> secbMap = cipher.encryptMap(filteredParams, key);
                        if (secbMap != null && secbMap.size() > 0) {
                            params.putAll(secbMap);
                        }
                    } catch (Throwable t) {
                        // On failure three param values are reported with the exception, params
                        // stay unencrypted and status becomes false.
                        String a = "";
                        String b = "";
                        String c = "";
                        if (params != null) {
                            a = params.get(StringDecrypter.decrypt2(new byte[]{}, 9));
                            b = params.get(StringDecoder.decode(new byte[]{}, 53));
                            c = params.get(StringDecrypter.decrypt2(new byte[]{}, 76));
                        }
                        ParamManager.getInstance().reportException(t, true, a, b, c);
                        String logTag = StringDecoder.decode(new byte[]{}, 78);
                        VOpenLog.w(logTag, StringDecrypter.decrypt2(new byte[]{}, 243) + t.getMessage());
                        status = false;
                    }
                }
                // 把签名添加到参数
                HttpUtil.putSignature(cachedResult, params);
                // The signature is added while the plain values are still in params; they are
                // removed only after a successful encryption, so on failure they stay.
                if (isEncryptEnabled() && status) {
                    // 加密成功，移除已加密的原始参数
                    for (String key : RequestParams.getKeys()) {
                        params.remove(key);
                    }
                }
            }

            // Records whether encryption succeeded; status stays true when encryption is turned
            // off.
            setCompleted(status);
        }

        return cachedResult;
    }

}
