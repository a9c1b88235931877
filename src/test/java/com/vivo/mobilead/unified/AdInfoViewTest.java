/*
 * Binds the ad info badge to an ad without creative text and checks that its label, and the frame
 * holding it, are hidden. A tap on the badge must reach the download listener as AdRequestParams
 * carrying the touch point and the badge view.
 */
package com.vivo.mobilead.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.unified.base.view.adinfo.AdInfoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

// The ad's info badge: the download label beside the icon, and a tap on it handed to the download listener
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdInfoViewTest {
    @Test
    public void theBadgeShowsNoLabelWithoutTheAdsTextAndHandsItsTapOn() {
        // Set before the activity and the badge are created, so anything that reads the build
        // manufacturer during construction sees "vivo".
        ShadowBuild.setManufacturer("vivo");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInfoView view = new AdInfoView(activity);
        // A one-element array, because the anonymous listener can only write to an effectively
        // final local.
        final AdRequestParams[] got = new AdRequestParams[1];
        view.setDownloadListener(new WidgetClickListener() {
            @Override
            public void onWidgetClick(View v, AdRequestParams params) {
                got[0] = params;
            }
        });
        // A 400 x 200 layout gives the badge room to take the touch at (20, 30).
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 200));
        view.bindAd(new AdData(), activity);
        // Runs the work that binding posted to the main thread, so visibility is read after
        // binding has finished.
        ShadowLooper.idleMainLooper();
        // an ad without the creative's text (its key is a hidden string): the label and its frame are hidden
        View label = ((ViewGroup) view.getChildAt(1)).getChildAt(0);
        assertEquals(View.GONE, label.getVisibility());
        assertEquals(View.GONE, view.getChildAt(1).getVisibility());

        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, form a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 20, 30, 0));
        // Idles again, so any click handling posted from the touch has run before got[0] is read.
        ShadowLooper.idleMainLooper();

        // The listener receives the tap point as x = 20 and y = 30, and the badge itself as the
        // view.
        assertEquals(20, got[0].x);
        assertEquals(30, got[0].y);
        assertSame(view, got[0].view);
    }
}
