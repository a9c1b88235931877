/*
 * Exercises three interactive pieces: the swipe gesture helper, the shake manager fed by a
 * shadowed accelerometer, and a Lottie view built from a template. The swipe and shake paths share
 * one ActionListener, which writes text entries to actions. Each test compares those entries, or
 * the animator's start/repeat/end events, with the order it expects.
 */
package com.vivo.mobilead.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.ad.model.AdData;
import com.vivo.ad.view.LottieAnimView;
import com.vivo.ad.view.ShakeManager;
import com.vivo.ad.view.ShakeView;
import com.vivo.advv.vaf.virtualview.core.IContainer;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.mobilead.model.VafTemplate;
import com.vivo.mobilead.unified.base.lottie.ActionListener;
import com.vivo.mobilead.unified.base.lottie.GestureHelper;
import com.vivo.mobilead.unified.base.lottie.interact.LottieView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

// The interactive components: a swipe past the threshold, a shake, the animation's end, each reaching its callback
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InteractiveTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> actions = new ArrayList<>();
    /**
     * Taps become "click" entries. Swipes and shakes both arrive at onMagnetClick and become
     * "swipe <value> <rounded distance> <autoDownload>".
     */
    private final ActionListener listener = new ActionListener() {
        @Override
        public void onViewClick(ViewBase view, boolean autoDownload, String actionParam, int rawX, int rawY, int x, int y) {
            actions.add("click");
        }

        @Override
        public void onMagnetClick(ViewBase view, boolean autoDownload, String actionParam, int swipeValue,
                                  double distance, int rawX, int rawY, int x, int y) {
            actions.add("swipe " + swipeValue + " " + Math.round(distance) + " " + autoDownload);
        }
    };

    /**
     * Calls the touch listener directly with a null view, using an event built at time 0 and
     * recycled afterwards.
     */
    private static void touch(View.OnTouchListener l, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        l.onTouch(null, e);
        e.recycle();
    }

    @Test
    public void aSwipeCountsOnlyPastItsThreshold() {
        // Built with all three constructor arguments null; only the threshold, style and listener
        // are set before the touches.
        GestureHelper helper = new GestureHelper(null, null, null);
        helper.setThreshold(100);
        helper.setStyle(1);
        helper.setActionListener(listener);
        // 80 px: short of the threshold
        touch(helper, MotionEvent.ACTION_DOWN, 10, 500);
        // From y 500 to y 420 is 80 px, below the threshold of 100, so nothing is recorded.
        touch(helper, MotionEvent.ACTION_UP, 10, 420);
        assertTrue(actions.isEmpty());
        // 200 px at the furthest point, though the finger comes back a little
        touch(helper, MotionEvent.ACTION_DOWN, 10, 500);
        touch(helper, MotionEvent.ACTION_MOVE, 10, 300);
        // The move reaches y 300, 200 px from the down. The up at y 350 is only 150 px away, yet
        // the distance recorded is 200, the furthest point, with value 1 and autoDownload false.
        touch(helper, MotionEvent.ACTION_UP, 10, 350);
        assertEquals("[swipe 1 200 false]", actions.toString());
    }

    /**
     * Only z carries acceleration; x and y are zero and the timestamp is 0.
     */
    private static SensorEvent accel(Sensor sensor, float z) {
        return SensorEventBuilder.newBuilder().setSensor(sensor).setTimestamp(0)
                .setValues(new float[]{0, 0, z}).build();
    }

    @Test
    public void aShakeStrongerThanItsRangeReachesTheListenerOnceAWhile() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = Shadows.shadowOf(sensors);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered with the shadow sensor manager, so the shake manager can
        // listen to it.
        shadow.addSensor(sensor);
        ShakeManager shakes = new ShakeManager(context);
        shakes.setVersion(5f);
        shakes.setSlopSmall(60_000);
        // The shake view gets the shared listener, and autoDownload true is what the recorded
        // entry shows.
        shakes.setShakeView(new ShakeView(context, shakes, null, null, null, listener, true));

        // Gravity plus 2 stays within the range and adds no entry.
        shadow.sendSensorEventToListeners(accel(sensor, SensorManager.GRAVITY_EARTH + 2)); // weaker than the range
        shadow.sendSensorEventToListeners(accel(sensor, SensorManager.GRAVITY_EARTH + 8));
        shadow.sendSensorEventToListeners(accel(sensor, SensorManager.GRAVITY_EARTH + 9)); // too soon after the first
        // Only the gravity-plus-8 reading counts. It is recorded as value -1 and distance 8, the
        // amount added over gravity, with autoDownload true.
        assertEquals("[swipe -1 8 true]", actions.toString());

        // Pausing takes the manager off the sensor manager's listeners.
        shakes.pause();
        assertTrue(!shadow.hasListener(shakes));
    }

    @Test
    public void theTemplatesAnimationPlaysAndEnds() {
        // The template JSON declares one LottieView named "guide", 100 by 100.
        VafTemplate template = new VafTemplate(context,
                "{\"type\":\"LottieView\",\"name\":\"guide\",\"layoutWidth\":100,\"layoutHeight\":100}");
        // Found by its name in the template's virtual view tree. Its native view is the
        // LottieAnimView whose animator events are recorded.
        LottieView lottie = (LottieView) ((IContainer) template.getView()).getVirtualView()
                .findViewBaseByName("guide");
        final List<String> events = new ArrayList<>();
        ((LottieAnimView) lottie.getNativeView()).addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                events.add("start");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                events.add("repeat");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                events.add("end");
            }
        });

        lottie.render(new AdData(), null);
        // Advances the main looper by 1500 ms after render, long enough for a start and one
        // repeat.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        lottie.stop();

        // One start, one repeat inside the 1500 ms, then an end once stop is called.
        assertEquals("[start, repeat, end]", events.toString());
    }
}
