/*
 * Holds the connect, read and write timeouts in seconds, which HttpClient reads when it builds its
 * OkHttpClient, plus a map of headers.
 */
package app.net.http;

import java.util.LinkedHashMap;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class HttpConfig {
    public int connectTimeout = 60;
    public int readTimeout = 60;
    public int writeTimeout = 60;

    /**
     * LinkedHashMap keeps entries in insertion order, so toString lists headers in the order they
     * were put.
     */
    public Map<String,String> headers = new LinkedHashMap<>();

    public HttpConfig() {
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, 103) + connectTimeout +
                StringDecryptor.decrypt(new byte[]{}, 255) + headers +
                StringDecryptor.decrypt(new byte[]{}, 206) + readTimeout +
                StringDecryptor.decrypt(new byte[]{}, 246) + writeTimeout +
                '}';
    }
}
