/*
 * Builds an ad template from a JSON view tree and checks the result as native Android views. The
 * tests cover lookup by name, how each attribute value is turned into pixels, colours or flags,
 * and how a tap becomes an EventData handed to registered processors in order. They also check how
 * frame and round-corner images size and decode their bitmaps. Each test gets a fresh template,
 * measured and laid out at full screen size.
 */
package com.vivo.advv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.advv.vaf.virtualview.core.IContainer;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.event.EventData;
import com.vivo.advv.vaf.virtualview.event.IEventProcessor;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;
import com.vivo.mobilead.model.VafTemplate;
import com.vivo.mobilead.unified.base.lottie.interact.NativeFrameImage;
import com.vivo.mobilead.unified.base.lottie.interact.RoundCornerImageText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

// The engine alone, in a plain Application; xhdpi, 360dp wide: 1 dp = 2 px, 750 rp = 720 px
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class VafTemplateTest {
    /**
     * The tree mixes value forms: "750rp", plain numbers, "30px", match_parent, a colour string
     * and a "${title}" placeholder. The tests expect skip, with flag 32, to be clickable, and
     * guide, with visibility 2, to be gone.
     */
    private static final String TEMPLATE = "{\"type\":\"FrameLayout\",\"name\":\"root\","
            + "\"layoutWidth\":\"match_parent\",\"layoutHeight\":\"match_parent\",\"children\":["
            + " {\"type\":\"VHLayout\",\"name\":\"titleBar\",\"orientation\":0,\"layoutWidth\":\"750rp\","
            + "  \"layoutHeight\":\"100rp\",\"children\":["
            + "   {\"type\":\"NImage\",\"name\":\"icon\",\"layoutWidth\":40,\"layoutHeight\":40,\"layoutMarginLeft\":\"30px\"},"
            + "   {\"type\":\"NText\",\"name\":\"title\",\"text\":\"${title}\",\"textSize\":\"30rp\",\"textColor\":\"#ff0000\"}]},"
            + " {\"type\":\"NText\",\"name\":\"skip\",\"text\":\"Skip\",\"flag\":32,\"action\":\"skip\","
            + "  \"actionParam\":\"{\\\"a\\\":1}\",\"autoDL\":true,\"layoutWidth\":100,\"layoutHeight\":50,"
            + "  \"layoutGravity\":9},"
            + " {\"type\":\"NativeFrameImage\",\"name\":\"guide\",\"layoutWidth\":\"100px\",\"visibility\":2}]}";

    /**
     * Rebuilt before each test, so release() in one test leaves the others unaffected.
     */
    private VafTemplate template;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        template = new VafTemplate(context, TEMPLATE);
        View view = template.getView();
        // 720x1280 px is the configured 360x640 dp screen at 2 px per dp; the layout gives each
        // native view the bounds that the taps hit.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    private ViewBase find(String name) {
        // Lookup starts at the virtual view behind the root container and searches by JSON name;
        // titleBar's own findViewBaseByName reaches its children as well.
        return ((IContainer) template.getView()).getVirtualView().findViewBaseByName(name);
    }

    /**
     * A down and then an up at the same point 10 ms apart; since they are dispatched to the view
     * itself, the coordinates are in that view's frame.
     */
    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void templateBuiltFromJsonFindsViewsByNameAndSendsAClickToTheRegisteredProcessor() {
        final List<EventData> clicks = new ArrayList<>();
        // Processors registered under type 0 are the ones that receive the tap on skip in these
        // tests.
        template.getVafContext().getEventManager().register(0, new IEventProcessor() {
            @Override
            public boolean process(EventData data) {
                clicks.add(data);
                return true;
            }
        });

        ViewBase skip = find("skip");
        assertTrue(skip instanceof NativeText);
        assertEquals("Skip", ((NativeText) skip).getText());
        assertEquals("Skip", ((TextView) skip.getNativeView()).getText().toString());
        assertTrue(find("guide") instanceof NativeFrameImage);
        assertTrue(find("titleBar").findViewBaseByName("icon") instanceof NativeImage);

        // (30, 20) lies inside skip, which is 100x50 dp, that is 200x100 px.
        tap(skip.getNativeView(), 30, 20);

        assertEquals(1, clicks.size());
        EventData click = clicks.get(0);
        // The event carries the virtual view, its native view and the root container, so a
        // processor can read the action data without a lookup.
        assertSame(skip, click.mVB);
        assertSame(skip.getNativeView(), click.mView);
        assertSame(template.getView(), click.mContainer);
        assertEquals("skip", click.mVB.getAction());
        assertEquals("{\"a\":1}", click.mVB.getActionParam());
        assertTrue(click.mVB.isAutoDL());
        // x and y are the touch point in the view's own coordinates, 30 and 20 as tapped.
        assertEquals(30, click.x);
        assertEquals(20, click.y);
    }

    @Test
    public void attributesGoToTheirSetterByTheFormOfTheirValue() {
        View titleBar = find("titleBar").getNativeView();
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) titleBar).getOrientation());
        // "750rp" and "100rp": rp of the screen's width
        assertEquals(720, titleBar.getLayoutParams().width);
        // 100 rp = 100 * 720 / 750 = 96 px, and 750 rp fills the full 720 px.
        assertEquals(96, titleBar.getLayoutParams().height);
        // a plain number is dp, "30px" is pixels, match_parent is -1
        ViewGroup.MarginLayoutParams icon = (ViewGroup.MarginLayoutParams) find("icon").getNativeView().getLayoutParams();
        // 40 dp at 2 px per dp is 80 px, while "30px" is taken as is.
        assertEquals(80, icon.width);
        assertEquals(30, icon.leftMargin);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, find("root").getNativeView().getLayoutParams().width);
        // "#ff0000" is a colour, "${title}" waits for the ad's data
        TextView title = (TextView) find("title").getNativeView();
        assertEquals(0xffff0000, title.getCurrentTextColor());
        // "30rp" is 30 * 720 / 750 = 28.8 px, stored as 29.
        assertEquals(29f, title.getTextSize(), 0.01f);
        // The placeholder is not shown as literal text; getText stays null until data fills it.
        assertNull(((NativeText) find("title")).getText());
        // layoutGravity 9 = left | top; visibility 2 = gone
        assertEquals(android.view.Gravity.LEFT | android.view.Gravity.TOP,
                ((android.widget.FrameLayout.LayoutParams) find("skip").getNativeView().getLayoutParams()).gravity);
        assertEquals(View.GONE, find("guide").getNativeView().getVisibility());
        // A view marked gone also reports false from decideFinalVisibility.
        assertFalse(find("guide").decideFinalVisibility());
    }

    @Test
    public void rpIsAShareOfTheScreenWidthRounded() {
        // rp2px rounds to the nearest pixel: 1 rp is 0.96 px and gives 1, while 0.4 rp is 0.384 px
        // and gives 0, so the value is not truncated.
        assertEquals(720, template.getVafContext().getViewManager().rp2px(750));
        assertEquals(360, template.getVafContext().getViewManager().rp2px(375));
        assertEquals(1, template.getVafContext().getViewManager().rp2px(1));
        assertEquals(0, template.getVafContext().getViewManager().rp2px(0.4));
        // dp2px uses the xhdpi density of 2, so 10 dp is 20 px.
        assertEquals(20, Utils.dp2px(10));
    }

    @Test
    public void clickGoesToProcessorsInOrderUntilOneTakesIt() {
        final List<String> calls = new ArrayList<>();
        for (final String name : new String[]{"first", "second", "third"}) {
            template.getVafContext().getEventManager().register(0, new IEventProcessor() {
                @Override
                public boolean process(EventData data) {
                    calls.add(name);
                    // Only "second" returns true, so the chain stops there and "third" is never
                    // called.
                    return "second".equals(name);
                }
            });
        }
        View skip = find("skip").getNativeView();
        tap(skip, 10, 10);
        assertEquals(java.util.Arrays.asList("first", "second"), calls);

        // a touch let go outside the view, a view that is not clickable, a released template: no click
        calls.clear();
        skip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The up lands at y=500, below skip's 100 px height, so the press ends outside the view
        // and is not a click.
        skip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 500, 0));
        // title has no flag 32, so a tap on it yields no event.
        tap(find("title").getNativeView(), 1, 1);
        // After release, a tap on skip reaches no processor.
        template.release();
        tap(skip, 10, 10);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void frameImageShowsItsFramesAtTheirAspect() {
        NativeFrameImage guide = (NativeFrameImage) find("guide");
        // Made visible first, since the template marks guide as gone.
        guide.setVisibility(1);
        guide.setBitmaps(new Bitmap[]{Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(10, 30, Bitmap.Config.ARGB_8888)});
        View view = guide.getNativeView();

        guide.showFirstFrame();
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        // A width of 100 with a 40x20 frame gives a height of 100 * 20 / 40 = 50 px.
        assertEquals(50, view.getMeasuredHeight());

        guide.showSecondFrame();
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        // A 10x30 frame gives 100 * 30 / 10 = 300 px, within the 1280 AT_MOST bound.
        assertEquals(300, view.getMeasuredHeight());
    }

    @Test
    public void roundCornerTextDecodesItsBackgroundFromBytesElseFromTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(3, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        RoundCornerImageText text = new RoundCornerImageText(context);
        ImageView image = (ImageView) text.getChildAt(0);
        // Valid PNG bytes take priority: the 6 px wide image is used even though the file holds
        // another image.
        text.decodeImage(png.toByteArray(), file);
        assertEquals(6, image.getDrawable().getIntrinsicWidth());
        // Empty bytes make it fall back to the file, whose image is 3 px wide.
        text.decodeImage(new byte[0], file);
        assertEquals(3, image.getDrawable().getIntrinsicWidth());
        file.delete();
    }
}
