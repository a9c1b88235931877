package app.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgreementManagerTest {

    @Test
    public void gateStartsTheAgreementScreenUntilAgreed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the static manager so agreed state from an earlier test cannot suppress the
        // screen here.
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

        AgreementManager.show(activity, 0, callback);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.host.AgreementActivity.class.getName(), started.getComponent().getClassName());
        // The callback is kept on the manager until the user answers; nothing has been called yet
        // at this point.
        assertEquals(callback, AgreementManager.obtain(activity).callback);

        // Once agreed, show starts no screen and answers the callback with onAgree instead, so
        // calls holds exactly one "agree".
        AgreementManager.obtain(activity).setAgreed();
        AgreementManager.show(activity, 0, callback);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of("agree"), calls);
    }
}
