/*
 * Runs the SDK as on a vivo phone. It sets Build's manufacturer, starts the process-wide client
 * through SdkClientStarter and checks that the client is a DefaultSdkClient. It registers an
 * account callback and calls exit, then binds a CommandServer as the GameService component and
 * opens a RemoteServiceClient session. The session is registered and made CommandClient's invoker,
 * so commands sent by CommandClient reach the service and the service's answers reach the game's
 * callbacks. events records every callback in order.
 */
package com.vivo.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.vivo.sdkplugin.config.PluginManager;
import com.vivo.unionsdk.client.DefaultSdkClient;
import com.vivo.unionsdk.client.loader.ActivityInfoRegistry;
import com.vivo.unionsdk.cmd.ClientRequestLogoutCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.CommandServer;
import com.vivo.unionsdk.cmd.JumpCommand;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.vivo.unionsdk.remote.RemoteServiceClient;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameServicePathTest {
    private static final String APP_ID = "105123456";

    /**
     * Callbacks can arrive off the test thread while waitFor reads the list, so it needs a
     * thread-safe list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // The SDK's client is process-wide: leave the standalone client (not a vivo phone) other tests start from.
    @After
    public void tearDown() throws Exception {
        // Build must be reset before the restart so the new client is chosen for the default
        // manufacturer.
        ShadowBuild.reset();
        startClientAndWait(activity.getApplication());
    }

    // As VivoUnionSdkTest.startClient: what ActivityInfoRegistry.init does after initSdk's interface check.
    private void startClientAndWait(Context context) throws Exception {
        SdkClientStarter.start(context, APP_ID);
    }

    /**
     * Up to 100 rounds of idling the main looper and sleeping 50 ms, about five seconds, then a
     * final assert that fails if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void onAVivoPhoneTheCallsGoToTheGameServiceAndItsAnswersReachTheGame() throws Exception {
        // Set before the client starts, because the client type is chosen when it loads, as the
        // instanceof check below shows.
        ShadowBuild.setManufacturer("vivo");
        Application app = activity.getApplication();
        startClientAndWait(app);
        assertTrue(ActivityInfoRegistry.getSdkClient(ActivityInfoRegistry.getInstance()) instanceof DefaultSdkClient);

        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, String openId, String authToken) {
                events.add("login " + userName + " " + openId);
            }

            @Override
            public void onVivoAccountLogout(int code) {
                events.add("logout " + code);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                events.add("login cancel");
            }
        });
        // AuthSession finds the service by a hidden package name, so it takes the offline path and the
        // SDK answers the exit itself
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                events.add("exit cancel");
            }

            @Override
            public void onExitConfirm() {
                events.add("exit confirm");
            }
        });
        waitFor(() -> !events.isEmpty());
        // Registering the account callback fired nothing; only the exit answer arrived.
        assertEquals(List.of("exit confirm"), events);

        // The session with the service as it follows AuthSession's choice: the stand-in service is bound,
        // the client registers (as DeviceInfo.pay does for an older service), CommandClient sends through it.
        CommandServer service = CommandServer.getInstance(app);
        // Robolectric hands this service's binder to any bindService call for the GameService
        // component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, "GameService"), service);
        List<Integer> states = new CopyOnWriteArrayList<>();
        // states collects every connection state the session reports, in order.
        RemoteServiceClient session = new RemoteServiceClient(app, app.getPackageName(), 2, 500, states::add);
        session.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A single state 0 after 200 ms: the session connected once and nothing else was reported.
        assertEquals(List.of(0), states);
        session.registerClient(0);
        // From here on, CommandClient's commands go through this session.
        CommandClient.getInstance().onInvokerChanged(session);
        PluginManager.getInstance().init(app);

        // The JumpCommand sent next is answered with a login carrying this account, which reaches
        // the callback as events entry 1.
        service.setAccount("player", "open-1", "sign-1");
        CommandClient.getInstance().sendCommandToServer(app.getPackageName(), new JumpCommand(activity, 2, null));
        // Runs the answer the service posted to the main looper before the assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // the game gets the name masked; the mask itself is a hidden string, so the middle just goes
        assertEquals("login plar open-1", events.get(1));

        ClientRequestLogoutCommand logout = new ClientRequestLogoutCommand();
        // Parameter 0 comes back to the game as "logout 0".
        logout.setCommandParams(0);
        CommandClient.getInstance().sendCommandToServer(app.getPackageName(), logout);
        shadowOf(Looper.getMainLooper()).idle();
        // The full list shows that no other callback arrived during the whole run.
        assertEquals(List.of("exit confirm", "login plar open-1", "logout 0"), events);
    }
}
