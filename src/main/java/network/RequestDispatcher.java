/*
 * Static helpers that validate a request, create its executor and route a finished HttpResponse to
 * the matching HttpCallback method.
 */
package network;

public class RequestDispatcher {

    public static void checkRequest(HttpRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("The request argument is null");
        }
    }

    /**
     * The callback must be non-null. These helpers invoke it on the calling thread, which for
     * UrlConnectionLoader is a pool worker.
     */
    public static void deliverSuccess(HttpRequest request, HttpResponse response, HttpCallback callback) {
        callback.onSuccess(request, response);
    }

    public static void deliverFailure(HttpRequest request, HttpResponse response, HttpCallback callback) {
        callback.onFailure(request, response);
    }

    public static void deliverUnknownFailure(HttpRequest request, HttpCallback callback) {
        callback.onFailure(request, HttpResponse.unknownError());
    }

    /**
     * A null response gives onFailure with code -1 via unknownError, a 2xx response gives
     * onSuccess, and any other code, including the negative local ones, gives onFailure with the
     * response itself.
     */
    public static void dispatch(HttpRequest request, HttpResponse response, HttpCallback callback) {
        if (response == null) {
            deliverUnknownFailure(request, callback);
        } else if (response.isSuccess()) {
            deliverSuccess(request, response, callback);
        } else {
            deliverFailure(request, response, callback);
        }
    }

    /**
     * A null request throws IllegalArgumentException here, before any thread work; every request
     * is run by an HttpURLConnection-based loader.
     */
    public static RequestExecutor createExecutor(HttpRequest request) {
        checkRequest(request);
        return new UrlConnectionLoader(request);
    }

}
