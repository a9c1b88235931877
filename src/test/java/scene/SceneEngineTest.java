/*
 * Robolectric tests of a scene engine that builds Android views from an XML description through
 * ViewFacade, plus FlingScroller. Each scene test passes createView an XML string and looks up
 * elements with findViewByName. It then drives the scene with play, setPage, setAttribute, taps,
 * sensor events or looper time. Finally it checks positions, sizes, texts and visibility.
 * Variables come from attributes, pages, a content provider, a sensor or a timer, and attribute
 * expressions and text templates are evaluated against them.
 */
package scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;


import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import app.scroll.fling.FlingScroller;
import app.scroll.fling.ViewFacade;
import scene.xml.node.TextElement;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SceneEngineTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void playedSceneMovesAnImageInsideItsGroupAlongItsKeyframes() {
        ViewFacade facade = new ViewFacade(context, null);
        // The image's x=5 sits inside a group at x=10,y=20; its keyframes run from (0,0) at 0 ms
        // to (100,30) at 1000 ms.
        View scene = facade.createView("<Scene title=\"demo\" frameRate=\"50\" pageCount=\"2\">"
                + "<Group name=\"g\" x=\"10\" y=\"20\">"
                + "<Image name=\"ball\" src=\"ball.png\" x=\"5\" w=\"40\" h=\"40\">"
                + "<PositionAnimation><Position x=\"0\" y=\"0\" time=\"0\"/>"
                + "<Position x=\"100\" y=\"30\" time=\"1000\"/></PositionAnimation>"
                + "</Image></Group></Scene>", null);
        View ball = facade.findViewByName("ball");

        assertNotNull(scene);
        assertEquals("demo", facade.getTitle());
        assertEquals(2, facade.getPageCount());
        // Before play, x is the group's 10 plus the image's own 5.
        assertEquals(15f, ball.getX(), 0.01f);
        facade.play();
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        // At 500 ms the animation is halfway, so x = 10 + 5 + 50 = 65 and y = 20 + 0 + 15 = 35;
        // the tolerances allow for frame steps at frameRate 50.
        assertEquals(65f, ball.getX(), 3f);
        assertEquals(35f, ball.getY(), 2f);
        // The image's w becomes its layout width.
        assertEquals(40, ball.getLayoutParams().width);
    }

    @Test
    public void variablesAndVarArrayBindingsUpdateTheElements() {
        ViewFacade facade = new ViewFacade(context, null);
        Robolectric.setupContentProvider(NamesProvider.class, "scene.names");
        // label is the VarArray item picked by #page: page 0 gives "first", page 1 gives
        // "@greeting!" with greeting substituted.
        facade.createView("<Scene><VarArray type=\"string\"><Var name=\"label\" index=\"#page\"/>"
                + "<Item value=\"first\"/><Item value=\"@greeting!\"/></VarArray>"
                + "<VariableBinders><ContentProviderBinder uri=\"content://scene.names/all\""
                + " columns=\"name\"><Variable name=\"second\" column=\"name\" row=\"1\"/>"
                + "</ContentProviderBinder></VariableBinders>"
                + "<Text name=\"caption\" text=\"@label\"/><Text name=\"who\" text=\"to @second\"/>"
                + "<Image name=\"bar\" x=\"(#level+1)*2-1\" y=\"2*(\" w=\"10\" h=\"10\"/></Scene>", null);
        TextElement caption = (TextElement) facade.findViewByName("caption");

        // Rows count from 0, so row 1 of the provider's cursor is Bob, and "to @second" becomes
        // "to Bob".
        assertEquals("to Bob", ((TextElement) facade.findViewByName("who")).getText());

        assertEquals("first", caption.getText());
        // greeting is set before the page switch; switching to page 1 picks item 1 and resolves it
        // to "hello!".
        facade.setAttribute("greeting", "hello");
        facade.setPage(1);
        assertEquals("hello!", caption.getText());
        assertEquals("hello!", facade.getStringOption("label"));
        // bar's x becomes (7+1)*2-1 = 15; its malformed y expression "2*(" comes out as 0 rather
        // than breaking the scene.
        facade.setAttribute("level", "7");
        assertEquals(15f, facade.findViewByName("bar").getX(), 0.01f);
        assertEquals(0f, facade.findViewByName("bar").getY(), 0f);
    }

    @Test
    public void buttonTriggerTogglesItsGroup() {
        ViewFacade facade = new ViewFacade(context, null);
        // The button lies in group g at x=100, so it covers x 100 to 150 and y 0 to 50 in scene
        // coordinates; its command targets the panel group that holds icon.
        View scene = facade.createView("<Scene><Group name=\"g\" x=\"100\">"
                + "<Button x=\"0\" y=\"0\" w=\"50\" h=\"50\"><Trigger>"
                + "<Command target=\"panel.visibility\" value=\"toggle\"/></Trigger></Button></Group>"
                + "<Group name=\"panel\"><Image name=\"icon\" w=\"5\" h=\"5\"/></Group></Scene>", null);
        View icon = facade.findViewByName("icon");

        // A tap at (10,10) misses the button and leaves the panel visible.
        tap(scene, 10f, 10f);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Each tap at x=120 hits the button and toggles panel.visibility, which the icon inside
        // the panel follows: invisible, then visible again.
        tap(scene, 120f, 10f);
        assertEquals(View.INVISIBLE, icon.getVisibility());
        tap(scene, 120f, 10f);
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    /**
     * A tap is a DOWN at time 0 and an UP at 10 ms at the same point, both sent to the scene's
     * root view.
     */
    private static void tap(View scene, float x, float y) {
        scene.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        scene.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Answers every query with the same two rows, Ann then Bob; the write methods change nothing.
     */
    public static class NamesProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The binder's requested projection, here just name, becomes the cursor's single
            // column.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"Ann"});
            cursor.addRow(new Object[]{"Bob"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void sensorValuesAndTimerTicksReachTheElements() throws Exception {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added to the shadow manager before createView, so the SensorBinder
        // can find one.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(manager).addSensor(accelerometer);
        ViewFacade facade = new ViewFacade(context, null);
        facade.createView("<Scene><VariableBinders><SensorBinder type=\"accelerometer\">"
                + "<Variable name=\"ax\" index=\"0\"/></SensorBinder></VariableBinders>"
                + "<Image name=\"dot\" x=\"#ax*10\" w=\"4\" h=\"4\"/>"
                + "<Text name=\"clock\" text=\"@time\"/></Scene>", null);
        // Polls up to 200 times, 10 ms apart, until facade.impl.sensors is registered, so the
        // event below is not sent before anyone listens.
        for (int i = 0; i < 200 && !shadowOf(manager).hasListener(facade.impl.sensors); i++) {
            Thread.sleep(10);
        }
        facade.play();
        // values[0] = 1.5 feeds ax (index 0), so dot's x = 1.5 * 10 = 15.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{1.5f, 0f, 9.8f}).build());
        ShadowLooper.idleMainLooper(100, MILLISECONDS);

        assertEquals(15f, facade.findViewByName("dot").getX(), 0.01f);
        // The clock's text must equal the time variable after play plus 100 ms of looper time, and
        // it must parse as a number inside the checked range.
        String time = facade.getStringOption("time");
        assertEquals(time, ((TextElement) facade.findViewByName("clock")).getText());
        assertTrue(Float.parseFloat(time) >= 0f && Float.parseFloat(time) < 3600000f);
    }

    @Test
    public void flingRunsDownThenWalksTheSamplesAndEnds() {
        ArrayList<Float> updates = new ArrayList<>();
        boolean[] ended = {false};
        // Started with 2, 0, 1 and samples {0, 1}; the test checks only the callback sequence,
        // which falls at first, ends on the last sample, 1, and then calls onEnd.
        new FlingScroller().start(2f, 0f, 1f, new FlingScroller.Callback2() {
            @Override
            public void onUpdate(float value) {
                updates.add(value);
            }

            @Override
            public void onEnd() {
                ended[0] = true;
            }
        }, new float[]{0f, 1f});
        // Five seconds of looper time let the whole fling run to onEnd.
        ShadowLooper.idleMainLooper(5, SECONDS);

        assertTrue(ended[0]);
        assertTrue(updates.get(0) > updates.get(1));
        assertEquals(1f, updates.get(updates.size() - 1), 0f);
    }
}
