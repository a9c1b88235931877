/*
 * Measures a LoadingView once at exactly 600 x 300 px on an xhdpi screen and checks the sizes that
 * first measure gives its children: the label's text size and the ring's and label's layout sizes.
 */
package com.app.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.widget.RingView;
import com.yysg.jgjdj.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LoadingViewTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void firstExactMeasureLaysOutRingsAroundTheLabel() {
        LoadingView view = new LoadingView(Robolectric.buildActivity(Activity.class).setup().get());
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));

        // The label found by id is the same object getLabel returns.
        TextView label = view.findViewById(R.id.a36);
        assertTrue(label == view.getLabel());
        assertEquals(18f, label.getTextSize(), 0.01f); // 9 dp at density 2
        // ring height 2/3 of 300; width min(5 x 200, 600 x 4/5)
        RingView ring = (RingView) view.getChildAt(0);
        // Height: 300 x 2/3 = 200.
        assertEquals(200, ring.getLayoutParams().height);
        // Width: min(5 x 200, 600 x 4/5) = min(1000, 480) = 480, and the label takes the ring's
        // width.
        assertEquals(480, ring.getLayoutParams().width);
        assertEquals(480, label.getLayoutParams().width);
    }
}
