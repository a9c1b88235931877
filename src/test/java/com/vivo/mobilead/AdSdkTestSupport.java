package com.vivo.mobilead;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vivo.ic.dm.DownloadManager;
import com.vivo.mobilead.manager.AppManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Starts the ad SDK for a test's Application, as the mediation layer's initializer will, and waits on results. */
final class AdSdkTestSupport {
    private AdSdkTestSupport() {
    }

    /** The SDK keeps its state in singletons that outlive one test's Application: start it again for this one. */
    static void initSdk(Application app, String appId) throws Exception {
        // AppManager.init does nothing once this flag is set (a second init keeps the first id),
        // so it is cleared by reflection to bind this test's new Application.
        Field initialized = AppManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(AppManager.getInstance(), false);
        AppManager.getInstance().init(app, appId);
        // The download library is readied on the SDK's pool, not inside init; this waits up to 10
        // s and then returns even if it is still not ready, leaving that to the test's own
        // assertions.
        long end = System.currentTimeMillis() + 10000;
        while (!DownloadManager.getInstance().isInit() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** The download library the init readied outlives the test too: other parts' tests find it unset again. */
    static void resetDownloads() throws Exception {
        Field context = DownloadManager.class.getDeclaredField("context");
        context.setAccessible(true);
        // This depends on the private field being named context; a rename makes every test's
        // teardown throw NoSuchFieldException.
        context.set(DownloadManager.getInstance(), null);
    }

    /** Lets the main looper run what other threads post to it until the condition holds (at most 15 s). */
    static void waitOnMain(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs only what is already queued; the sleep gives worker threads time to post
            // more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last pass runs anything posted just before the condition held or time ran out; a
        // timeout does not throw.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ad JSON's keys are hidden: a test sets the model's fields itself. */
    static void setField(Object target, String name, Object value) throws Exception {
        // Walks up the class chain because the field may be declared on a superclass; the first
        // class declaring the name wins, so a same-named subclass field hides the parent's.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
