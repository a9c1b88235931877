package com.vivo.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import android.content.Context;

import com.vivo.unionsdk.client.loader.ActivityInfoRegistry;
import com.vivo.unionsdk.client.loader.ClientLoader;
import com.vivo.unionsdk.config.CacheManager;
import com.vivo.unionsdk.dynamic.stability.StabilityRecorder;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VivoUnionSdkTest {
    private final List<String> events = new ArrayList<>();

    // Lets the main looper run what the SDK's worker threads post to it, until the condition holds.
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static final String APP_ID = "105123456";

    // VivoUnionSDK.initSdk stops at its first step (SdkStartupChecker.checkSdkInterfaces compares the
    // SDK's interface names with hidden strings). This is what ActivityInfoRegistry.init does after
    // that step: it loads the client and hands it the calls the proxy holds.
    private static void startClient(Context context) {
        CacheManager.getInstance().init(context);
        ActivityInfoRegistry registry = ActivityInfoRegistry.getInstance();
        ClientLoader loader = new ClientLoader();
        VivoConfigInfo config = new VivoConfigInfo();
        loader.requestClient(context, registry.new InitLoaderCallback(registry, loader, new StabilityRecorder.StabilityRecord(),
                System.currentTimeMillis(), context, APP_ID, config), config.getAppType());
    }

    @Test
    public void exitDialogAsksAndAnswers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VivoExitCallback callback = new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                events.add("cancel");
            }

            @Override
            public void onExitConfirm() {
                events.add("confirm");
            }
        };
        VivoUnionSDK.exit(activity, callback);
        startClient(activity.getApplication());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), events);
    }
}
