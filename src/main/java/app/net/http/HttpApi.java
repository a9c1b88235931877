/*
 * Facade over the shared HttpClient instance. GET calls go through getSync with optional query
 * parameters. Text is wrapped in an OkHttp RequestBody and sent synchronously through
 * executePostString.
 */
package app.net.http;

import android.util.Log;

import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpApi {


    /**
     * Creating an HttpApi forces the HttpClient instance into existence, so its OkHttpClient is
     * built up front.
     */
    public HttpApi() {
        HttpConfig config = new HttpConfig();
        initClient();
    }

    public final void initClient() {
        HttpClient.getInstance();
    }

    public HttpResponse get(String url) {
        return getWithParams(url,null);
    }
    public HttpResponse getWithParams(String url,Map<String,String> params) {
        HttpResponse response ;
        try {
            response = HttpClient.getInstance().getSync(url,params);
        } catch (Exception e) {
            // An exception from the client becomes a default HttpResponse, so the caller sees code
            // 500 and empty content rather than a throw.
            response = new HttpResponse();
        }
        return response;
    }

    public HttpResponse postText(String url, String text) {
        MediaType mediaType = MediaType.parse(StringDecoder.decode(new byte[]{}, 22));
        RequestBody body = RequestBody.create(mediaType, text);
        return postBody(url, body);
    }

    public final HttpResponse postBody(String url, RequestBody body) {
        // Logs the URL and body at info level, then blocks the calling thread until the post
        // completes.
        String log = StringDecoder.decode(new byte[]{}, 79) + url + StringDecryptor.decrypt(new byte[]{}, 184) + body.toString();
        Log.i(StringDecoder.decode(new byte[]{}, 67),log);
        HttpResponse response = HttpClient.getInstance().executePostString(url, body);
        return response;
    }

    public interface HttpCallback {
        void onResponse(HttpResponse response);
    }
}
