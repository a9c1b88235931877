/*
 * Collects EventMessage posts on the default EventBus through a Subscriber registered around each
 * test, then checks two paths for pay results. A PaySdk's queryMissingOrder followed by
 * onMissingOrder posts one message per order with code 11. EventDispatcher hands each channel
 * result to its listeners, as success for step codes 0 and 2 or as progress otherwise.
 */
package app.pay.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.callback.event.SuccessCallback;
import app.cdkey.dialog.EventMessage;
import sdk.pay.channel.core.EventDispatcher;
import sdk.pay.channel.model.EventResult;

/**
 * How pay results are handed on: missed orders and pays as EventMessage(11, ...) on EventBus (what
 * MainActivity hears), and the channel's steps through the event dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class PayResultDispatchTest {

    public static class Subscriber {
        final List<EventMessage> messages = new ArrayList<>();

        @Subscribe
        public void on(EventMessage message) {
            messages.add(message);
        }
    }

    private final Subscriber subscriber = new Subscriber();

    @Before
    public void register() {
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void unregister() {
        // Unregistered so posts from later tests do not reach this instance.
        EventBus.getDefault().unregister(subscriber);
    }

    @Test
    public void missedOrdersArePostedMarkedAsMissedAndAsFirstOrLaterCheck() {
        // A new PaySdk rather than the shared one, so its check count starts from the first check.
        PaySdk sdk = new PaySdk();
        sdk.queryMissingOrder();
        sdk.onMissingOrder("0", "cp-1", "trans-1", 600);
        sdk.queryMissingOrder();
        sdk.onMissingOrder("0", "cp-2", "trans-2", 100);

        assertEquals(2, subscriber.messages.size());
        assertEquals(11, subscriber.messages.get(0).getCode());
        // The four values passed come back first, then "1" and "0" for the first check; the second
        // order ends "1", "1".
        assertArrayEquals(new Object[]{"0", "cp-1", "trans-1", 600, "1", "0"}, subscriber.messages.get(0).getArgs());
        assertArrayEquals(new Object[]{"0", "cp-2", "trans-2", 100, "1", "1"}, subscriber.messages.get(1).getArgs());
    }

    @Test
    public void channelStepsZeroAndTwoCountAsSuccess() {
        final List<String> heard = new ArrayList<>();
        SuccessCallback listener = new SuccessCallback() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onProgress(int percentage, String title) {
                heard.add(percentage + " " + title);
            }
        };
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        // Added straight to the dispatcher's list and removed in finally, so the shared dispatcher
        // keeps no listener from this test.
        dispatcher.listeners.add(listener);
        try {
            dispatcher.dispatchResult(new EventResult("login", 0));
            dispatcher.dispatchResult(new EventResult("pay", 2));
            // Step 1 becomes onProgress with -1 and the result's name, heard as "-1 login".
            dispatcher.dispatchResult(new EventResult("login", 1));
            // A null result is dropped and reaches no listener.
            dispatcher.dispatchResult(null);
        } finally {
            dispatcher.listeners.remove(listener);
        }
        assertEquals(List.of("success", "success", "-1 login"), heard);
    }
}
