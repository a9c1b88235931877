package com.vivo.sdkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.vivo.sdkplugin.config.CallParams;
import com.vivo.sdkplugin.config.PluginManager;
import com.vivo.sdkplugin.dialog.ErrorDialog;
import com.vivo.sdkplugin.dialog.PayDialog;
import com.vivo.unionsdk.SdkClientStarter;
import com.vivo.unionsdk.client.loader.ActivityInfoRegistry;
import com.vivo.unionsdk.cmd.CommandServer;
import com.vivo.unionsdk.open.AuthenticCallback;
import com.vivo.unionsdk.remote.RemoteServiceClient;
import com.vivo.unionsdk.runtime.DeviceInfo;
import com.vivo.unionsdk.ui.UnionActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

// Real-name verification: doAuthentication -> AuthenticManager (binds the game service, here the
// stand-in) -> SdkContext's chain ParamCheckHandler -> AuthCheckHandler -> RealNameHandler -> the
// verification pages -> verifyOk / verifyFailed(code).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealNameVerificationTest {
    private static final String APP_ID = "105123456";

    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;
    private Application app;
    private CommandServer service;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app = activity.getApplication();
        service = CommandServer.getInstance(app);
        service.setAbilitiesOffered(false);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, "GameService"), service);
        startClient();
        // the game's own session with the service registers the client the service answers through
        RemoteServiceClient session = new RemoteServiceClient(app, app.getPackageName(), 2, 620, state -> { });
        session.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PluginManager.getInstance().init(app);
    }

    // AuthenticManager ignores calls for a second after one; the looper is cleared after a test, so the
    // second runs out here.
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    // As VivoUnionSdkTest.startClient: what ActivityInfoRegistry.init does after initSdk's interface check.
    private void startClient() throws Exception {
        SdkClientStarter.start(app, APP_ID);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void signIn() {
        CallParams account = new CallParams();
        account.setOpenId("open-1");
        account.setToken("token-1");
        PluginManager.getInstance().register(app.getPackageName(), account, null);
    }

    // Starts a verification and lets AuthenticManager's one-second guard against repeated calls run out.
    private void authenticate() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ActivityInfoRegistry.getInstance().getProxyClient().doAuthentication(new AuthenticCallback() {
            @Override
            public void verifyOk() {
                events.add("ok");
            }

            @Override
            public void verifyFailed(int code) {
                events.add("failed " + code);
            }
        }, activity, APP_ID);
        // the binding to the service is attempted 100 ms after the call
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private Intent nextVerificationPage() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnionActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void verificationRunsTheChainToItsPages() throws Exception {
        signIn();
        service.setAbilitiesOffered(true);
        authenticate();
        // RealNameHandler asked the service; its status answer reaches StatusCallback, which reads the
        // status under a hidden key, so it hands on 104 (no result) and the game hears verifyFailed(104)
        waitFor(() -> !events.isEmpty());
        assertEquals(List.of("failed 104"), events);

        // The status "real-name needed" (-500) opens the verification page; a passed check (0) ends the chain.
        DeviceInfo.getInstance().dispatchBridgeEvent(-500);
        nextVerificationPage();
        DeviceInfo.getInstance().dispatchBridgeEvent(0);
        assertEquals(List.of("failed 104", "ok"), events);
        // the verification's own binding to the service ends with it; the game's session stays bound
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void payConfirmPageAsksTheServiceForTheOrder() throws Exception {
        signIn();
        service.setAbilitiesOffered(true);
        authenticate();
        waitFor(() -> !events.isEmpty());

        // the confirm page of PayDialog; its pay button sends PayOrderRequest to the service, which answers
        // through PayCallback; PayCallback reads the order under hidden keys, finds none: verifyFailed(105)
        PayDialog.PayConfirmDialog page = new PayDialog.PayConfirmDialog(activity);
        page.show();
        page.contentLayout.getRightButton().performClick();
        waitFor(() -> events.size() == 2);
        assertEquals(List.of("failed 104", "failed 105"), events);
    }

    @Test
    public void chainGoesOnPastABadParameterAndStopsWithoutTheServiceAbility() throws Exception {
        // Nobody signed in, so there is no openId. ParamCheckHandler's error texts are hidden strings: the
        // empty text reads as "no error", the chain goes on, and AuthCheckHandler (the service lacks the
        // ability) opens the verification page instead of the game hearing verifyFailed(100).
        authenticate();
        Map<String, String> params = asMap(nextVerificationPage());
        assertTrue(events.isEmpty());

        // The page's parameters hold the page type under a hidden key, so the host cannot pick PayDialog
        // from them; PayDialog given them closes at once (its close check compares hidden strings).
        new PayDialog(activity, params).onCreate();
        assertEquals(List.of("failed 102"), events);
        new ErrorDialog(activity, params).onCreate();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ErrorDialog.ErrorTipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> asMap(Intent intent) {
        return new HashMap<>((Map<String, String>) intent.getSerializableExtra(UnionActivity.EXTRA_PARAMS));
    }
}
