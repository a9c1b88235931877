/*
 * Buffers reflective SDK calls until a client is available, then replays them one at a time on the
 * UI thread. init stores the client, posts its initSdk call and starts draining. enqueue adds a
 * task and also drains, but drainQueue returns at once while no client is set, so earlier tasks
 * wait in the queue.
 */
package com.vivo.unionsdk.m.b.reflect;

import android.content.Context;

import com.vivo.unionsdk.client.loader.ActivityInfoRegistry;
import com.vivo.unionsdk.open.InitCallback;
import com.vivo.unionsdk.open.SdkInitCallback;
import com.vivo.unionsdk.open.shared.ISdkClient;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.SafetyTask;
import com.vivo.unionsdk.utils.ThreadUtils;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class SdkTaskQueue {
    private ISdkClient sdkClient;
    /**
     * Holds at most 100 tasks, and offer drops a task instead of blocking when the queue is full.
     */
    private ArrayBlockingQueue<InvokeTask> pendingTasks = new ArrayBlockingQueue<>(100);

    public void init(ISdkClient sdkClient, final Context context, final String appId, final Map<String, String> components, final SdkInitCallback callback, final InitCallback extraCallback) {
        this.sdkClient = sdkClient;
        initOnUiThread(context, appId, components, callback, extraCallback);
        drainQueue();
    }

    private void initOnUiThread(final Context context, final String appId, final Map<String, String> components, final SdkInitCallback callback, final InitCallback extraCallback) {
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                try {
                    LOG.d(StringDecoder.decode(new byte[0], 80), StringDecoder.decode(new byte[0], 61));
                    // A failure in initSdk goes to the proxy client's onCrash instead of leaving
                    // the UI task.
                    sdkClient.initSdk(context, appId, components, callback, extraCallback);
                } catch (Throwable t) {
                    LOG.e(StringDecryptor.decryptFast(new byte[0], 98), StringDecryptor.decryptFast(new byte[0], 25));
                    ActivityInfoRegistry.getInstance().getProxyClient().onCrash(t);
                }
            }
        });
    }

    public void enqueue(InvokeTask task) {
        this.pendingTasks.offer(task);
        drainQueue();
    }

    /**
     * Each UI-thread pass runs at most one task and then calls drainQueue again, which posts
     * another pass until the queue is empty. A pass that finds the queue already emptied simply
     * stops.
     */
    private void drainQueue() {
        LOG.d(StringDecoder.decode(new byte[0], 214), StringDecoder.decode(new byte[0], 168));
        if (this.pendingTasks.isEmpty() || this.sdkClient == null) {
            return;
        }
        LOG.d(StringDecryptor.decryptFast(new byte[0], 211), StringDecryptor.decryptFast(new byte[0], 125));
        ThreadUtils.runOnUiThread(new SafetyTask() {
            @Override
            public void doTask() {
                if (!pendingTasks.isEmpty()) {
                    InvokeTask task = pendingTasks.poll();
                    task.invoke(sdkClient);
                }
                drainQueue();
            }
        });
    }
}
