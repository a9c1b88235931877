/*
 * Runs one HTTP request and reports the outcome to a DataLoadCallback. doTask opens a connection
 * to url and, when params are present, writes them signed as the body. On a 200 response with a
 * parser, it reads the whole body as one JSON object and hands the parser's DataModel to the
 * callback. Other outcomes map to LoadError codes: 0 for an exception while connecting, writing or
 * reading, 1 when parsing or the success callback throws, and 2 for a response that cannot be
 * used. A LoadCallback receives the raw stream instead.
 */
package com.vivo.unionsdk.net;

import android.text.TextUtils;

import com.vivo.unionsdk.runtime.FeatureSwitch;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.UrlHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONObject;

public class HttpRequestTask extends SafetyTask {
   private static final Charset CHARSET = StandardCharsets.UTF_8;
   private String url;
   private HashMap<String, String> params;
   private DataLoadCallback callback;
   private DataParser parser;
   /**
    * Only 1 selects the first of the two method names in doTask; every other value selects the
    * second.
    */
   private int requestMethod = 0;
   private boolean sendAsJson = false;

   public HttpRequestTask(HashMap<String, String> params, int requestMode, String url, DataLoadCallback callback, DataParser parser) {
      this.params = params;
      this.url = url;
      this.callback = callback;
      this.parser = parser;
      this.requestMethod = requestMode;
   }

   /**
    * Builds a form-encoded body in the map's iteration order, UTF-8-encoding keys and values and
    * writing null values as empty. For example, {a="1 2", b=null} gives a=1+2&b=&, keeping the
    * trailing &.
    */
   private String encodeParams(Map<String, String> parameters) {
      StringBuilder encodedParams = new StringBuilder();
      try {
         for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            encodedParams.append(URLEncoder.encode(parameter.getKey(), CHARSET.name()));
            encodedParams.append('=');
            String value = parameter.getValue();
            encodedParams.append((value == null) ? "" : URLEncoder.encode(value, CHARSET.name()));
            encodedParams.append('&');
         }
         return encodedParams.toString();
      } catch (UnsupportedEncodingException uee) {
         return "";
      }
   }

   @Override
   public void doTask() {
      // When the feature switch is off, the task returns without touching the network or calling
      // the callback.
      if (!FeatureSwitch.getInstance().isEnabled()) {
         return;
      }
      InputStream in = null;
      HttpURLConnection urlConnection = null;
      try {
         urlConnection = (HttpURLConnection) new URL(url).openConnection();
         if (requestMethod == 1) {
            urlConnection.setRequestMethod(StringDecryptor.decrypt2(new byte[]{}, 61));
         } else {
            urlConnection.setRequestMethod(StringDecryptor.decrypt2(new byte[]{}, 35));
         }
         // Only the connect timeout is set, at 5000 ms; reads use the connection's default.
         urlConnection.setConnectTimeout(5000);
         urlConnection.setDoInput(true);
         urlConnection.setInstanceFollowRedirects(true);
         if (sendAsJson) {
            urlConnection.setRequestProperty(StringDecryptor.decrypt2(new byte[]{}, 104), StringDecoder.decode(new byte[]{}, 146));
         }
         if (params != null) {
            // The signature is added to the same map that was passed to the constructor. It is
            // added only when the helper returns at least two elements and both the name and the
            // value are non-empty.
            String[] sign = UrlHelpers.getSignParamForPostRequest(params);
            String paramName = null;
            String paramValue = null;
            if (sign.length > 1) {
               paramName = sign[0];
               paramValue = sign[1];
            }
            if (!TextUtils.isEmpty(paramName) && !TextUtils.isEmpty(paramValue)) {
               params.put(paramName, paramValue);
            }
            urlConnection.setDoOutput(true);
            PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
            if (sendAsJson) {
               JSONObject jsonParams = new JSONObject(params);
               out.write(jsonParams.toString());
            } else {
               out.write(encodeParams(params));
            }
            out.flush();
            out.close();
         }
         // The stream branch below is reached for any non-200 code, and also for a 200 response
         // when no parser was given.
         if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK && parser != null) {
            in = urlConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, CHARSET));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
               // readLine strips line endings, so a separator is appended after each line before
               // the whole body is parsed.
               builder.append(line).append(StringDecryptor.decrypt2(new byte[]{}, 166));
            }
            try {
               JSONObject jsonObject = new JSONObject(builder.toString());
               DataModel dataModel = parser.parseData(jsonObject);
               // The success callback runs inside this try, so an exception it throws is reported
               // as failure code 1.
               if (callback != null) {
                  callback.onDataLoadSucceeded(dataModel);
               }
            } catch (Exception exc) {
               if (callback != null) {
                  callback.onDataLoadFailed(new LoadError(1));
               }
               LOG.e(StringDecryptor.decrypt2(new byte[]{}, 14), StringDecoder.decode(new byte[]{}, 6), exc);
            }
         } else if (callback instanceof LoadCallback) {
            in = urlConnection.getInputStream();
            if (in != null) {
               ((LoadCallback) callback).onStreamLoaded(in);
            } else {
               callback.onDataLoadFailed(new LoadError(2));
            }
         } else if (callback != null) {
            callback.onDataLoadFailed(new LoadError(2));
         }
      } catch (Exception exc) {
         if (callback != null) {
            callback.onDataLoadFailed(new LoadError(0));
         }
         LOG.e(StringDecoder.decode(new byte[]{}, 53), StringDecryptor.decrypt2(new byte[]{}, 35), exc);
      } finally {
         // Closing the stream and disconnecting run on every path. If closing fails, the callback
         // is told of a failure with a null LoadError.
         if (in != null) {
            try {
               in.close();
            } catch (IOException exc) {
               LOG.e(StringDecoder.decode(new byte[]{}, 29), StringDecoder.decode(new byte[]{}, 37), exc);
               if (callback != null) {
                  callback.onDataLoadFailed(null);
               }
            }
         }
         if (urlConnection != null) {
            urlConnection.disconnect();
         }
      }
   }
}
