/*
 * Checks that the ad click views turn a down/up tap into AdRequestParams. The params carry the
 * local and screen position, the area (taken from the view's tag) and a per-view jump value and
 * source type. The tap helper attaches each view to a fresh activity and builds touch events whose
 * screen point differs from the local point. The second test shows a listener getting exactly one
 * call whether it overrides onWidgetClick or onClick.
 */
package com.vivo.mobilead.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.unified.base.view.click.AdSimpleClickView;
import com.vivo.mobilead.unified.base.view.click.ClickableAdWidget;
import com.vivo.mobilead.unified.base.view.click.ClickableAdView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

// The click views: a touch becomes AdRequestParams with where it was and which area, handed to the listener
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickWidgetTest {
    /**
     * All views are built on the application context; tap later attaches each to its own activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects the params from every listener in a test, in call order.
     */
    private final List<AdRequestParams> got = new ArrayList<>();

    // down then up at (x, y) in the view, which sits at (left, top) on the screen
    private static void tap(View view, float x, float y, float left, float top) {
        // A new activity per tap, so the view is attached and laid out before any touch arrives.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Each event is made at the screen point, then offsetLocation moves its local
            // coordinates back by (left, top). getX/getY then give (x, y), while the raw values
            // keep the screen point: (30, 40) at (100, 200) gives raw (130, 240).
            MotionEvent e = MotionEvent.obtain(t, t, action, x + left, y + top, 0);
            e.offsetLocation(-left, -top);
            view.dispatchTouchEvent(e);
            // Recycled after dispatch, because obtain takes the event from a shared pool.
            e.recycle();
        }
        // Runs any click handling the view posted, so the listener has been called before the
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTapOnAClickViewGivesItsPositionAndAreaToTheListener() {
        AdSimpleClickView view = new AdSimpleClickView(context);
        // The tag 8 comes back below as params.area.
        view.setTag(8);
        final View[] clicked = new View[1];
        view.setOnADWidgetClickListener(new WidgetClickListener() {
            @Override
            public void onWidgetClick(View v, AdRequestParams params) {
                clicked[0] = v;
                got.add(params);
            }
        });
        // Local (30, 40) at screen offset (100, 200), giving the raw values checked below.
        tap(view, 30, 40, 100, 200);

        assertEquals(1, got.size());
        AdRequestParams params = got.get(0);
        assertSame(view, clicked[0]);
        assertEquals(30, params.x);
        assertEquals(130, params.rawX);
        assertEquals(240, params.rawY);
        assertEquals(40, params.y);
        assertEquals(8, params.area);
        assertEquals(9, params.jump); // the S9View marker
        // A simple-view tap must set clickFlag and report the CLICK source type.
        assertTrue(params.clickFlag);
        assertEquals(ReportEventType.AdSourceType.CLICK, params.sourceType);
    }

    @Test
    public void aListenerReachedUnderEitherNameGetsTheClickOnce() {
        // the frame calls onClick; the listener overrides onWidgetClick
        ClickableAdWidget frame = new ClickableAdWidget(context);
        // Tag 3 becomes area 3 in the first recorded params.
        frame.setTag(3);
        frame.setOnADWidgetClickListener(new WidgetClickListener() {
            @Override
            public void onWidgetClick(View v, AdRequestParams params) {
                got.add(params);
            }
        });
        // The offset is zero, so the frame's raw point equals its local point (12, 7).
        tap(frame, 12, 7, 0, 0);
        // the button calls onAdClick; this listener overrides onClick
        ClickableAdView2 button = new ClickableAdView2(context);
        button.setOnADWidgetClickListener(new WidgetClickListener() {
            @Override
            public void onClick(View v, AdRequestParams params) {
                got.add(params);
            }
        });
        // Local (5, 6) at offset (50, 60), giving raw (55, 66).
        tap(button, 5, 6, 50, 60);

        // Exactly two entries: each listener is called once, even though it overrides a different
        // method from the one its view calls.
        assertEquals(2, got.size());
        assertEquals(3, got.get(0).area);
        assertEquals(12, got.get(0).x);
        // The frame reports jump 8, where the simple view reported 9.
        assertEquals(8, got.get(0).jump);
        assertEquals(ReportEventType.AdSourceType.NATIVE, got.get(1).sourceType);
        assertEquals(5, got.get(1).x);
        assertEquals(6, got.get(1).y);
        assertEquals(55, got.get(1).rawX);
        assertEquals(66, got.get(1).rawY);
    }
}
