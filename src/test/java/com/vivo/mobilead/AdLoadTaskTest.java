package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.util.AdLoadTask;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Loading ads for a slot: the task asks the ad server through AdListFetcher, JsonRequest and HttpRequest.
 * The request is sealed with the SecBox cipher before it goes; the list of parameters to seal is empty in
 * this build (RequestParams.keys), so sealing fails and HttpRequest refuses the unsealed request (402127);
 * the server's address is not part of this build either. The error reaches the listener once, on the main
 * thread, with the SDK's own code and the request's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLoadTaskTest {

    @org.junit.After
    public void resetDownloads() throws Exception {
        AdSdkTestSupport.resetDownloads();
    }

    @Test
    public void aFailedRequestReachesOnErrorOnTheMainThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkTestSupport.initSdk(app, "media-1");
        AtomicReference<AdError> error = new AtomicReference<>();
        AtomicReference<List<AdData>> ads = new AtomicReference<>();
        AtomicBoolean onMain = new AtomicBoolean();
        // A one-slot array, because the anonymous listener can only capture effectively final
        // locals; both callbacks count into it, so a second delivery of either kind is caught.
        final int[] calls = {0};

        AdLoadTask task = AdLoadTask.create().setPlacementId("slot-1").setMediaId("media-1").setRequestId("req-1")
                .setAdType(3).setAdCount(1).setTimeout(8000).setListener(new AdLoadTask.AdLoadListener() {
                    @Override
                    public void onError(AdError e) {
                        calls[0]++;
                        onMain.set(Looper.myLooper() == Looper.getMainLooper());
                        error.set(e);
                    }

                    @Override
                    public void onSuccess(List<AdData> list) {
                        calls[0]++;
                        ads.set(list);
                    }
                });
        ThreadUtils2.execute2(task);
        // The listener is posted to the main looper from the pool thread, and under Robolectric it
        // never runs unless the looper is pumped here.
        AdSdkTestSupport.waitOnMain(() -> error.get() != null || ads.get() != null);
        // After the first callback, this pause gives a late duplicate delivery time to be posted,
        // so the count of one below means exactly one, not just one so far.
        Thread.sleep(300);
        // The always-true condition makes this a single pass that runs whatever was posted during
        // the pause.
        AdSdkTestSupport.waitOnMain(() -> true);

        assertNull(ads.get());
        assertNotNull(error.get());
        assertTrue(onMain.get());
        assertEquals(1, calls[0]);
        assertEquals(402127, error.get().getErrorCode());
        assertEquals("req-1", error.get().getRequestId());
    }
}
