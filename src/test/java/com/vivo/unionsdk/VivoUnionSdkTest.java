/*
 * Drives the public VivoUnionSDK entry points against a client started by SdkClientStarter and
 * records each callback in events. Login and payment open no page by themselves here, so openPage
 * launches UnionActivity through JumpUtils with a page mode. closeByBack then closes that page,
 * which runs the SDK's cancel paths. The other tests cover the exit dialog's buttons, the
 * real-name, missed-order and channel queries, a role report, and initSdk stopping in
 * SdkStartupChecker. crashes() reads the stability counter to tell whether the client caught a
 * failure.
 */
package com.vivo.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.vivo.unionsdk.cmd.JumpUtils;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.vivo.unionsdk.ui.UnionActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VivoUnionSdkTest {
    private static final String APP_ID = "105123456";

    /**
     * Thread-safe, because callbacks can be added off the test thread while waitFor polls.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // Lets the main looper run what the SDK's worker threads post to it, until the condition holds.
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds, before the final assert decides.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void startClientAndWait() throws Exception {
        SdkClientStarter.start(activity.getApplication(), APP_ID);
    }

    // failures the SDK client caught and recorded as crashes
    private int crashes() {
        // A missing counter reads as 0, so tests compare the value before and after a call instead
        // of relying on an absolute count.
        return activity.getSharedPreferences("vivo_union_stability", Context.MODE_PRIVATE).getInt("crash_count", 0);
    }

    private VivoExitCallback exitCallback() {
        return new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                events.add("cancel");
            }

            @Override
            public void onExitConfirm() {
                events.add("confirm");
            }
        };
    }

    // The SDK's page as AccountManager.jumpToWebPage opens it. Its parameter names are hidden strings
    // (""), so the map keeps the last value put: the page mode (0 login, 1 cashier).
    private ActivityController<UnionActivity> openPage(String mode) {
        Map<String, String> params = new HashMap<>();
        // Every parameter name is the same key, so a single put holds all the page gets: its mode.
        params.put("", mode);
        JumpUtils.jumpToClientActivity(activity, "", activity.getPackageName(), params);
        // getNextStartedActivity removes the recorded intent, so a later call sees only activities
        // started after this one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnionActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume with this intent, so the page reads its parameters
        // as it would when opened by the SDK.
        return Robolectric.buildActivity(UnionActivity.class, intent).setup();
    }

    private static void closeByBack(ActivityController<UnionActivity> page) {
        // Back must finish the page; the rest of the lifecycle and the idle follow so that
        // whatever the page does on destroy has run before callers check events.
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initSdkStopsAtTheInterfaceCheck() {
        // SdkStartupChecker.checkSdkInterfaces compares the client interfaces' names with hidden strings
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> VivoUnionSDK.initSdk(activity.getApplication(), APP_ID, true));
        // Element 0 of the stack trace is the method that threw, so this pins the failure to
        // SdkStartupChecker itself.
        assertEquals("com.vivo.unionsdk.manifest.SdkStartupChecker", e.getStackTrace()[0].getClassName());
    }

    @Test
    public void exitDialogConfirmsAndCancels() throws Exception {
        startClientAndWait();
        VivoUnionSDK.exit(activity, exitCallback());
        // getLatestDialog returns the most recently shown dialog, here the exit prompt.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button maps to onExitCancel.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), events);

        VivoUnionSDK.exit(activity, exitCallback());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel", "confirm"), events);
        // The first dialog has closed after its button press.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void loginPageClosedWithoutLoginCancels() throws Exception {
        startClientAndWait();
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, String openId, String authToken) {
                events.add("login " + openId);
            }

            @Override
            public void onVivoAccountLogout(int code) {
                events.add("logout");
            }

            @Override
            public void onVivoAccountLoginCancel() {
                events.add("login cancel");
            }
        });
        VivoUnionSDK.login(activity);
        // The sleep gives worker threads time to post, and the idle runs what they posted before
        // the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // the login page's address is a hidden string, so AccountManager.jumpToWebPage opens nothing
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // Mode 0 is the login page; closing it by back without logging in yields exactly one
        // "login cancel", and no login or logout.
        closeByBack(openPage("0"));
        assertEquals(List.of("login cancel"), events);
    }

    @Test
    public void payIsUnpaidWhenTheCashierCloses() throws Exception {
        startClientAndWait();
        VivoPayInfo payInfo = new VivoPayInfo.Builder().setProductName("gems").setProductDesc("60 gems").setCpOrderNo("CP1001")
                .setOrderAmount("600").setAppId(APP_ID).setExtUid("open-1").build();
        // A one-element array lets the anonymous callback hand the order result out.
        final OrderResultInfo[] result = new OrderResultInfo[1];
        VivoUnionSDK.payV2(activity, payInfo, new VivoPayCallback() {
            @Override
            public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                events.add("pay " + resultCode);
                result[0] = orderResultInfo;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // the cashier's address is a hidden string: no page opens by itself
        assertNull(shadowOf(activity).peekNextStartedActivity());

        closeByBack(openPage("1"));
        // Closing the cashier (mode 1) reports -1, and the result echoes the order number and
        // amount from payInfo.
        assertEquals(List.of("pay -1"), events);
        assertEquals("CP1001", result[0].getCpOrderNumber());
        assertEquals("600", result[0].getProductPrice());
    }

    @Test
    public void realNameQueryFailsWithoutItsServer() throws Exception {
        startClientAndWait();
        VivoUnionSDK.getRealNameInfo(activity, new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                events.add("real name " + isRealName + " " + age);
            }

            @Override
            public void onGetRealNameInfoFailed() {
                events.add("real name failed");
            }
        });
        // the query's address is a hidden string: the request fails
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("real name failed"), events);
    }

    @Test
    public void missedOrderQueryNeedsItsHandler() throws Exception {
        startClientAndWait();
        int before = crashes();
        VivoUnionSDK.queryMissOrderResult("CP1001");
        // With no handler registered, the query is counted as one caught crash; the wait ends once
        // the counter rises by one.
        waitFor(() -> crashes() == before + 1);

        VivoUnionSDK.registerOrderResultEventHandler(activity, new MissOrderEventHandler() {
            @Override
            public void process(List<OrderResultInfo> orders) {
                events.add("missed " + orders.size());
            }
        });
        VivoUnionSDK.queryMissOrderResult("CP1001");
        VivoUnionSDK.reportOrderComplete(Collections.singletonList("T1"), true);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // With a handler registered, neither the query nor the completion report adds a crash.
        assertEquals(before + 1, crashes());
        // the order server's address is a hidden string: it finds no orders
        assertTrue(events.isEmpty());
    }

    @Test
    public void channelNumberIsEmptyWithoutItsCheck() throws Exception {
        startClientAndWait();
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String channelInfo) {
                events.add("channel [" + channelInfo + "]");
            }
        });
        // the channel check's address is a hidden string, so the read channel is not confirmed
        waitFor(() -> !events.isEmpty());
        // The brackets separate an empty string from null, which would print "channel [null]": the
        // callback got "".
        assertEquals(List.of("channel []"), events);
    }

    @Test
    public void roleReportReachesTheClient() throws Exception {
        startClientAndWait();
        int before = crashes();
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo("r1", "3", "hero", "", ""));
        VivoUnionSDK.exit(activity, exitCallback());
        // Waiting for the exit dialog gives the client time to handle the earlier report; the
        // unchanged crash count below shows the report raised no caught failure.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, crashes());
    }
}
