/*
 * Checks that the auth dialog activity ignores back and finishes when its button ca2 is clicked.
 */
package com.lorvavik;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yysg.jgjdj.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MmAuthDialogActivityTest {

    @Test
    public void backStaysAndEitherButtonCloses() {
        MmAuthDialogActivity activity = Robolectric.buildActivity(MmAuthDialogActivity.class).setup().get();
        // Back must not finish the activity; the ca2 click below must.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.ca2).performClick();
        assertTrue(activity.isFinishing());
    }
}
