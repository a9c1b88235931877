/*
 * Lazily created shared entry point that hands an HttpRequest to an asynchronous executor, and
 * declines to send when the app context lacks internet permission.
 */
package network;

import app.analytics.lifecycle.SolarEngine;
import app.view.reflect.SdkUtil;

public class HttpClient {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public static volatile HttpClient instance;

    public HttpClient() {
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false without calling the callback when permission is missing. True only means the
     * request was queued, not that it succeeded. A null request throws IllegalArgumentException
     * from createExecutor.
     */
    public boolean send(HttpRequest request, HttpCallback callback) {
        if (!SdkUtil.hasInternetPermission(SolarEngine.getInstance().getContext())) {
            return false;
        }
        RequestExecutor executor = RequestDispatcher.createExecutor(request);
        executor.execute(callback);
        return true;
    }
}
