package com.vivo.unionsdk;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.vivo.unionsdk.client.loader.ActivityInfoRegistry;
import com.vivo.unionsdk.client.loader.ClientLoader;
import com.vivo.unionsdk.config.CacheManager;
import com.vivo.unionsdk.dynamic.stability.StabilityRecorder;
import com.vivo.unionsdk.dynamic.stability.StabilityReporter;
import com.vivo.unionsdk.m.b.reflect.SdkTaskQueue;
import com.vivo.unionsdk.open.VivoConfigInfo;

import java.lang.reflect.Field;

/**
 * What ActivityInfoRegistry.init does after initSdk's interface check (which stops in the program:
 * SdkStartupChecker's names are hidden): load the SDK's client and wait until the registry's queue,
 * which holds the proxy's calls, hands them to it. The client is process-wide, so a test starts its own.
 */
public final class SdkClientStarter {
    private SdkClientStarter() {
    }

    /**
     * Starts a client for this process and returns only once the registry's queue holds this
     * loader's client. It gives up after 200 rounds of 50 ms, about 10 s, and the assertion then
     * fails.
     */
    public static void start(Context context, String appId) throws Exception {
        CacheManager.getInstance().init(context);
        StabilityReporter.getInstance().init(context);
        ActivityInfoRegistry registry = ActivityInfoRegistry.getInstance();
        ClientLoader loader = new ClientLoader();
        VivoConfigInfo config = new VivoConfigInfo();
        loader.requestClient(context, registry.new InitLoaderCallback(registry, loader, new StabilityRecorder.StabilityRecord(),
                System.currentTimeMillis(), context, appId, config), config.getAppType());
        // the loader sets the client on its thread, then posts the task that gives it to the queue
        Field queued = SdkTaskQueue.class.getDeclaredField("sdkClient");
        queued.setAccessible(true);
        SdkTaskQueue queue = ActivityInfoRegistry.getSdkInitRunner(registry);
        // Each round idles the main looper because the hand-over to the queue is posted there. The
        // != is a reference check, so a client from an earlier start does not end the wait.
        for (int i = 0; i < 200 && (loader.getClient() == null || queued.get(queue) != loader.getClient()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertSame(loader.getClient(), queued.get(queue));
        // Runs whatever is still posted after the hand-over, so the caller starts from an idle
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
