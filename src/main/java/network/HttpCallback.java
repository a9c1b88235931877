/*
 * Receives the outcome of an HttpRequest: onSuccess for a 2xx response, and onFailure with an
 * error HttpResponse otherwise.
 */
package network;

public interface HttpCallback {

    void onSuccess(HttpRequest request, HttpResponse response);

    void onFailure(HttpRequest request, HttpResponse response);

}
