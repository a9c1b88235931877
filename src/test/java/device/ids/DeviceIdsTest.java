/*
 * Checks the device-id paths under Robolectric, where no id service or vendor provider exists. The
 * OAID IdSdk answers through an IdCallback, device.ids.sdk.IdSdk returns the OUID from a blocking
 * query, and IdHelper reads a vendor content provider. The tests check each path's empty answer
 * and the OAID SDK's immediate replies for a null context and for a cached id. They also check
 * that the OUID query refuses to run on the main thread.
 */
package device.ids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.device.id.oaid.IdCallback;
import app.device.id.oaid.IdResult;
import app.device.id.oaid.IdSdk;
import app.usage.IdHelper;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Collects callback answers so a test can count successes and errors; only the OAID string of
     * a success is kept.
     */
    private static class Answers implements IdCallback {
        final List<String> ids = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        @Override
        public void onSuccess(IdResult idResult) {
            ids.add(idResult.getOaid());
        }

        @Override
        public void onError(String errorMsg) {
            errors.add(errorMsg);
        }
    }

    @Test
    public void eachIdPathAnswersAsADeviceWithoutTheService() throws Exception {
        // OAID: the provider the factory picks has no id, so the callback gets the error
        Answers answers = new Answers();
        // The assertions follow without idling the looper, so the error must arrive before getId
        // returns.
        new IdSdk().getId(context, answers);
        assertTrue(answers.ids.isEmpty());
        assertEquals(1, answers.errors.size());

        // OUID: no provider app is installed; the query binds the id service off the main thread
        device.ids.sdk.IdSdk.init(context);
        // Without a provider app, init returns but leaves the SDK uninitialised.
        assertFalse(device.ids.sdk.IdSdk.isInitialized());
        AtomicReference<String> ouid = new AtomicReference<>();
        // getOuid has to run off the main thread (see the last test); the loop below keeps idling
        // the main looper so work posted there can run while the worker waits.
        Thread worker = new Thread(() -> ouid.set(device.ids.sdk.IdSdk.getOuid(context)));
        worker.start();
        // At most 100 rounds of idle plus a 50 ms join, about 5 s, before the next assertion
        // reports a worker that never finished.
        for (int i = 0; i < 100 && worker.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(50);
        }
        assertFalse(worker.isAlive());
        // The failed query yields an empty string, not null.
        assertEquals("", ouid.get());

        // the vendor content provider is absent: no device id
        assertNull(IdHelper.getDeviceId(context));
        assertFalse(IdHelper.isSupported(context));
    }

    @Test
    public void cachedIdAndMissingContextAnswerAtOnce() {
        IdSdk sdk = new IdSdk();
        Answers answers = new Answers();
        // A null context gets this exact error text through onError.
        sdk.getId(null, answers);
        assertEquals("context is null!", answers.errors.get(0));

        // With cachedId set, the same null-context call succeeds, so the cache is checked before
        // the context.
        sdk.cachedId = "cached-oaid";
        sdk.getId(null, answers);
        assertEquals("cached-oaid", answers.ids.get(0));
    }

    @Test
    public void ouidQueryOnTheMainThreadIsRefused() {
        device.ids.sdk.IdSdk.init(context);
        try {
            // The test thread is Robolectric's main thread, so getOuid must throw
            // IllegalStateException here; returning normally reaches fail().
            device.ids.sdk.IdSdk.getOuid(context);
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
