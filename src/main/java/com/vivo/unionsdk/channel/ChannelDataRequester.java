/*
 * Requests the channel configuration for one user and token from the server and reports it to a
 * ChannelInfoManager.ResultCallback as an integer status plus a channel string. The two values go
 * into a parameter map, an anonymous DataParser turns the JSON reply into a ChannelResponse, and
 * an anonymous DataLoadCallback maps the outcome onto status 1, 0, -1 or -2 before calling the
 * caller's callback.
 */
package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.net.DataLoadCallback;
import com.vivo.unionsdk.net.DataModel;
import com.vivo.unionsdk.net.DataParser;
import com.vivo.unionsdk.net.LoadError;
import com.vivo.unionsdk.net.RequestSender;
import com.vivo.unionsdk.utils.JsonParser;

import java.util.HashMap;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

/**
 * 渠道号请求类
 */
public class ChannelDataRequester {


    /**
     * 请求渠道号配置
     * @param sdkToken SDK Token
     * @param userId 用户ID
     * @param callback 请求回调
     */
    public static void requestData(String sdkToken, String userId, final ChannelInfoManager.ResultCallback callback) {
        // 封装请求参数
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecryptor.decrypt2(new byte[]{}, 155), userId);
        params.put(StringDecryptor.decrypt2(new byte[]{}, 9), sdkToken);

        // 定义请求回调
        DataLoadCallback requestCallback = new DataLoadCallback() {
            @Override
            public void onDataLoadFailed(LoadError error) {
                // A failure that carries a nonzero error code reports -2, while a null error or a
                // zero code reports -1, so the caller can tell the two kinds of failure apart.
                if (error != null && error.getErrorCode() != 0) {
                    callback.onChannelResult(-2, null);
                } else {
                    callback.onChannelResult(-1, null);
                }
            }

            @Override
            public void onDataLoadSucceeded(DataModel data) {
                // The cast relies on the reply having been built by the parser below, which
                // returns a ChannelResponse for every reply it parses.
                ChannelResponse response = (ChannelResponse) data;
                if (response.isSuccess()) {
                    // A successful reply gives 1 when enabled and 0 when disabled; an unsuccessful
                    // one still passes on whatever channel was parsed, with -2.
                    int code = response.isEnabled() ? 1 : 0;
                    callback.onChannelResult(code, response.getChannel());
                } else {
                    callback.onChannelResult(-2, response.getChannel());
                }
            }
        };

        // 定义数据解析器
        DataParser parser = new DataParser() {

            @Override
            public DataModel parseData(JSONObject object) {
                ChannelResponse response = new ChannelResponse();
                // Each field is read under its own encoded key through JsonParser, and the three
                // values are copied into the response unchanged.
                int code = JsonParser.getInt(object, StringDecoder.decode(new byte[]{}, 201));
                String channel = JsonParser.getString(object, StringDecoder.decode(new byte[]{}, 33));
                boolean enabled = JsonParser.getBoolean(object, StringDecoder.decode(new byte[]{}, 148));

                response.setCode(code);
                response.setChannel(channel);
                response.setEnabled(enabled);

                return response;
            }
        };

        // 发送请求
        RequestSender.send(StringDecoder.decode(new byte[]{}, 7), params, requestCallback, parser);
    }

}
