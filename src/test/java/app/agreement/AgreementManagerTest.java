/*
 * Tests AgreementManager's gate and lifetime: show starts AgreementActivity and stores the
 * callback until the user has agreed, after which show starts nothing. It also checks that the
 * manager obtained through a context keeps working after that context is garbage-collected. Both
 * tests reset the static instance first so one test's manager doesn't carry into the other.
 */
package app.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgreementManagerTest {

    @Test
    public void gateStartsTheAgreementScreenUntilAgreed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AgreementManager.instance = null;
        final List<String> calls = new ArrayList<>();
        AgreementCallback callback = new AgreementCallback() {
            @Override
            public void onAgree() {
                calls.add("agree");
            }

            @Override
            public void onDecline() {
                calls.add("decline");
            }
        };

        // Not yet agreed, so show starts the agreement screen and leaves the callback on the
        // manager that obtain returns.
        AgreementManager.show(activity, 0, callback);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.host.AgreementActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(callback, AgreementManager.obtain(activity).callback);

        // setAgreed fires onAgree exactly once; the second show then starts nothing and calls no
        // decline, as the final list shows.
        AgreementManager.obtain(activity).setAgreed();
        AgreementManager.show(activity, 0, callback);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of("agree"), calls);
    }

    @Test
    public void agreementOutlivesTheContextThatFirstAsked() throws Exception {
        AgreementManager.instance = null;
        WeakReference<Context> first = firstContextAsks();
        // Up to 100 collection rounds, 10 ms apart, until the weak reference clears; a null proves
        // the manager keeps no strong reference to the first context.
        for (int i = 0; i < 100 && first.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(first.get());

        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        // Agreeing through a later activity still works once the first context is gone.
        AgreementManager.obtain(later).setAgreed();
        assertTrue(AgreementManager.obtain(later).isAgreed());
    }

    /** A screen's context that is gone once it has asked (Robolectric keeps its activities). */
    private static WeakReference<Context> firstContextAsks() {
        // Created and dropped inside this method, so once it returns only the weak reference
        // points to it.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication());
        AgreementManager.obtain(context);
        return new WeakReference<>(context);
    }
}
