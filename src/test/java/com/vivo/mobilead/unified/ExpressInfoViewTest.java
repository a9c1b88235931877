package com.vivo.mobilead.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.view.expressad.NativeExpressInfoView;
import com.vivo.mobilead.util.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The express templates' shared parts, bound to an ad as the parser makes it (new AdData(): its fields are
// hidden-key ones). Their colours are hidden strings (Color.parseColor of ""), so only the parts without
// one are drawn here: the sizes at the template's scale and the plain close icon.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpressInfoViewTest {
    /**
     * The constructor takes only the activity, so this subclass sets the protected ad data, scale
     * and close listener directly.
     */
    private static class Template extends NativeExpressInfoView {
        Template(Activity activity, AdData data, float scale, View.OnClickListener onClose) {
            super(activity);
            adData = data;
            density = scale;
            clickListener = onClose;
        }
    }

    @Test
    public void templateSizesFollowItsScaleAndTheIconHandsItsClickOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final View[] clicked = new View[1];
        AdData data = new AdData();
        Template view = new Template(activity, data, 2f, v -> clicked[0] = v);
        // initSizes writes static fields shared by every template, so the last call's scale wins.
        // At scale 2, the 4 dp spacing becomes 8 dp in pixels and 100 dp becomes 200 dp.
        view.initSizes(data, new AdParams.Builder("slot-1").build());
        assertEquals(DisplayUtils.dpToPx(activity, 8f), NativeExpressInfoView.spacing4dp);
        assertEquals(DisplayUtils.dpToPx(activity, 200f), NativeExpressInfoView.size100dp);

        View icon = view.createIconLayout(false);
        icon.performClick();
        // The close icon passes the click on with itself as the view.
        assertSame(icon, clicked[0]);
        // With none of the ad's fields set, no info row is built, and the source name is empty.
        assertEquals(null, view.createInfoRow(data, false, "tpl", 100, 100, 0, false));
        assertEquals("", view.getSourceName(data));
    }
}
