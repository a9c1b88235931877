/*
 * Checks that on a screen with no display cutout NotchHelper reports no notch and gives safe
 * insets equal to the activity's visible frame.
 */
package app.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotchHelperTest {

    @Test
    public void screenWithoutCutoutHasNoNotchAndKeepsItsWholeVisibleFrame() {
        // visible() makes the activity's window visible before any frame is read.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();

        assertFalse(NotchHelper.hasNotch(activity));
        Rect visible = NotchHelper.INSTANCE.getVisibleFrame(activity);
        assertEquals(visible, NotchHelper.getSafeInsets(activity));
    }
}
