package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;

import com.vivo.ic.dm.DownloadManager;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.lifecycle.ActivityTracker;
import com.vivo.mobilead.manager.AppManager;
import com.vivo.mobilead.receiver.ConnectivityReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayInputStream;

/** The SDK's one init: context, caches, lifecycle tracking, the network receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSdkInitTest {

    @org.junit.After
    public void resetDownloads() throws Exception {
        AdSdkTestSupport.resetDownloads();
    }

    @Test
    public void initStartsTheSdksParts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdSdkTestSupport.initSdk(app, "media-1");

        assertSame(app, AppManager.getInstance().getContext());
        assertEquals("media-1", AppManager.getInstance().getAppId());
        assertTrue(AppManager.getInstance().isInitialized());
        // the download library (com.vivo.ic) is readied on the SDK's pool
        assertTrue(DownloadManager.getInstance().isInit());

        // the disk cache is open in the app's cache folder
        assertTrue(DiskCache.getInstance().putMainCache("http://127.0.0.1/a.png", new ByteArrayInputStream(new byte[]{1, 2, 3})));
        assertTrue(DiskCache.getInstance().containsMain("http://127.0.0.1/a.png"));

        // the network receiver is registered, and the lifecycle tracker follows the activities
        boolean registered = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            registered |= receiver instanceof ConnectivityReceiver;
        }
        assertTrue(registered);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, ActivityTracker.getInstance().getCurrentActivity());
        // another screen of the app opens (this one pauses, that one resumes, then this one stops): still in front
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup().pause();
        assertFalse(ActivityTracker.getInstance().isPaused());
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        assertFalse(ActivityTracker.getInstance().isPaused());
        // the app goes to the background: its screen stops; a screen coming back brings it to the front
        second.pause().stop();
        assertTrue(ActivityTracker.getInstance().isPaused());
        Robolectric.buildActivity(Activity.class).setup();
        assertFalse(ActivityTracker.getInstance().isPaused());

        // a second init changes nothing
        AppManager.getInstance().init(app, "media-2");
        assertEquals("media-1", AppManager.getInstance().getAppId());
    }
}
