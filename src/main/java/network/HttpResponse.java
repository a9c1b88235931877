/*
 * Holds the result of a request: status code, status message and a ResponseBody2 body. The factory
 * methods mark local failures with negative codes: -1 when there was no response and -3 for an
 * exception. isSuccess treats both as failure.
 */
package network;

public class HttpResponse {
    public String message;
    public ResponseBody2 body;
    public int code;

    public HttpResponse(ResponseBody2 body, int code, String message) {
        this.body = body;
        this.code = code;
        this.message = message;
    }

    public static HttpResponse unknownError() {
        return new HttpResponse(null, -1, "Error,response is null");
    }

    public static HttpResponse error(String message) {
        return new HttpResponse(null, -3, message);
    }

    public static HttpResponse of(int statusCode, String message, String body) {
        ResponseBody2 responseBody = ResponseBody2.create(body);
        return new HttpResponse(responseBody, statusCode, message);
    }

    /**
     * Null-safe message lookup; a non-null response whose message is null still returns null.
     */
    public static String getMessageOrDefault(HttpResponse response) {
        if (response == null) {
            return "Error,response is null";
        } else {
            return response.getMessage();
        }
    }

    public String getMessage() {
        return message;
    }

    public ResponseBody2 getBody() {
        return body;
    }

    /**
     * Only 2xx codes count as success: e.g. 204 succeeds, while 304, 500 and the negative local
     * codes fail.
     */
    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }
}
