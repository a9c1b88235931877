/*
 * Mutable result that HttpClient fills from OkHttp responses. It starts with code 500, empty
 * message and content, null bytes and zero time, so a request that fails before any setter runs
 * reports these values.
 */
package app.net.http;

import app.crypto.StringDecoder;

public class HttpResponse {
    public int code = 500;
    /**
     * Set only on the executePost path. Paths that read the body as text fill content and leave
     * this null.
     */
    public byte[] bytes;
    public String message = "";
    public String content = "";
    public long timeMillis = 0;

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getMessage() {
        return message;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, 58) + content + '\'' +
                StringDecoder.decode(new byte[]{}, 246) + code +
                StringDecoder.decode(new byte[]{}, 92) + timeMillis +
                StringDecoder.decode(new byte[]{}, 100) + message + '\'' +
                '}';
    }
}
