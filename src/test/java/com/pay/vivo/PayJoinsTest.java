package com.pay.vivo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.android.boot.MainActivity;
import com.unity3d.player.EngineNatives;
import com.vivo.unionsdk.SdkClientStarter;
import com.vivo.unionsdk.client.loader.ActivityInfoRegistry;
import com.vivo.unionsdk.open.OrderResultInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.cdkey.dialog.EventMessage;
import app.pay.order.PayOrderInfo;
import app.pay.order.PaySdk;

/**
 * The pay part as the program joins it: the Application creates VivoPayChannel (with its
 * QuotaManager), the game activity starts it, GameManager routes the missed-order check and the
 * exit to it, and results come back on EventBus as EventMessage(11, ...).
 *
 * VivoPayChannel.init stops where the game SDK's initSdk does (SdkStartupChecker compares with
 * hidden strings); PaySdk logs it. The SDK's client is started here the way its registry would,
 * and the channel's steps after that stop are called through its own public methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineNatives.class)
public class PayJoinsTest {

    private static final String APP_ID = "105123456";

    public static class Results {
        /**
         * Only pay results, code 11, are kept; other codes on the bus are ignored.
         */
        final List<Object[]> pays = new ArrayList<>();

        @Subscribe
        public void on(EventMessage message) {
            if (message.getCode() == 11) {
                pays.add(message.getArgs());
            }
        }
    }

    private final Results results = new Results();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private VivoPayChannel channel;

    private static void idle(double seconds) {
        // Fractional seconds become whole milliseconds, e.g. 10.5 gives 10500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    // What ActivityInfoRegistry.init does after the interface check: load the SDK's client, which
    // then takes the calls the registry's proxy held.
    private static void startSdkClient(Context context) throws Exception {
        SdkClientStarter.start(context, APP_ID);
    }

    private int sdkCrashes() {
        // The SDK keeps its crash count here; 0 when none was written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("vivo_union_stability", Context.MODE_PRIVATE).getInt("crash_count", 0);
    }

    @Before
    public void setUp() throws Exception {
        // Registered before the activity starts, so no result posted during setup is missed.
        EventBus.getDefault().register(results);
        // Started before the activity, so the calls the activity makes during setup reach the
        // client.
        startSdkClient(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs what startup posted to the main thread before the channel is read.
        idle(0.1);
        // The channel at index 0 is the VivoPayChannel the Application created.
        channel = (VivoPayChannel) PaySdk.getPaySdk().getChannels().get(0);
        assertTrue(channel.isInited());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(results);
        // Skips an activity a test has already destroyed.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void missedOrderCheckAtTenSecondsReachesTheChannelAndTheSdksQuery() throws Exception {
        int before = sdkCrashes();
        // The missed-order check runs ten seconds after start; 10.5 s lets it happen.
        idle(10.5);
        assertTrue(ShadowLog.getLogsForTag("GameManager").stream().anyMatch(l -> l.msg.equals("replenishmentPayOrder")));
        // The sleep gives the SDK's answer time to arrive; the idle runs what it posted to the
        // main thread.
        Thread.sleep(300);
        idle(0.1);
        // the SDK took the query and answered through the handler AccountHelper registered (without
        // it the SDK records a crash); its order server's address is hidden, so no order is found
        assertEquals(before, sdkCrashes());
        // No order was found, so no pay result was posted.
        assertTrue(results.pays.isEmpty());
    }

    @Test
    public void backOpensTheSdksExitDialogCancelStaysConfirmLeaves() {
        // beyond the init stop: the channel registers its exit callback with PaySdk
        channel.registerPrivacyAndLogin(activity.getApplication());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // 0.6 s is idled before the exit dialog is looked up.
        idle(0.6);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0.1);
        // Cancel keeps the game running.
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0.6);
        Dialog second = ShadowDialog.getLatestDialog();
        // Each back press builds a new dialog.
        assertNotSame(dialog, second);
        ((AlertDialog) second).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0.1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payEndsUnpaidAndTheMinorsLimitRefusesAnUnderAgePay() {
        // the age the real-name answer gives reaches QuotaManager under a hidden MMKV key; set here
        channel.mPayAgentRecord.tierLevel = 12;
        // With tierLevel 12 the pay of 6000 is refused before it reaches the SDK.
        PaySdk.pay(6000, "gems");
        idle(0.1);
        assertEquals(1, results.pays.size());
        // Status "3" marks the refusal; the amount 6000 comes back at index 3, and the limit's
        // dialog stays open.
        assertEquals("3", results.pays.get(0)[0]);
        assertEquals(6000, results.pays.get(0)[3]);
        assertEquals("0", results.pays.get(0)[4]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // an adult's pay goes to the SDK's cashier; closed unpaid, the SDK answers -1 through the
        // channel's pay callback (the cashier's address and the order id's format are hidden, so the
        // callback is the channel's own public entry)
        channel.mPayAgentRecord.tierLevel = 18;
        // The month's sum before the unpaid order, so it can be compared afterwards.
        int used = channel.mPayAgentRecord.getUsedAmount();
        PayOrderInfo order = new PayOrderInfo();
        order.setOrderNo("CP1001");
        order.setQuantity(600);
        // The order the callback answers for is set on the channel first, with the same number and
        // amount as the result info.
        channel.currentOrder = order;
        channel.payCallback.onVivoPayResult(-1, new OrderResultInfo.Builder().cpOrderNumber("CP1001")
                .productPrice("600").resultCode(-1).build());
        assertEquals(2, results.pays.size());
        // Status "2" for the unpaid close, with the order number and 600 returned.
        assertArrayEquals(new Object[]{"2", "CP1001", "", 600, "0", "0"}, results.pays.get(1));
        // an unpaid order adds nothing to the month's sum
        assertEquals(used, channel.mPayAgentRecord.getUsedAmount());
    }
}
