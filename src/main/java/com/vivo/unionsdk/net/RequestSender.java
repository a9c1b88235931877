/*
 * Every public entry point ends in load, which wraps the request in an HttpRequestTask and hands
 * it to ThreadUtils.runOnWorkerThread, so each call returns at once without waiting for the
 * network. send, sendRequest and requestData do exactly the same thing, each passing the POST
 * method.
 */
package com.vivo.unionsdk.net;

import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.HashMap;

/**
 * Sends the SDK's HTTP requests on a worker thread.
 */
public class RequestSender {
    /**
     * The only method value these three entry points pass to load.
     */
    private static final int METHOD_POST = 1;

    public static void send(String url, HashMap<String, String> params, DataLoadCallback callback, DataParser parser) {
        load(url, METHOD_POST, params, callback, parser);
    }

    public static void sendRequest(String url, HashMap<String, String> params, DataLoadCallback callback, DataParser parser) {
        load(url, METHOD_POST, params, callback, parser);
    }

    public static void requestData(String url, HashMap<String, String> params, DataLoadCallback callback, DataParser parser) {
        load(url, METHOD_POST, params, callback, parser);
    }

    public static void load(String url, int method, HashMap<String, String> params, DataLoadCallback callback, DataParser parser) {
        ThreadUtils.runOnWorkerThread(new HttpRequestTask(params, method, url, callback, parser));
    }
}
