/*
 * Checks that the exit-confirm dialog's button both closes it and leaves a true boolean in
 * PrefsHelper.
 */
package app.ui.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.yysg.jgjdj.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import analytics.model.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class ExitConfirmDialogTest {

    @Test
    public void itsButtonRecordsTheChoiceAndCloses() {
        ExitConfirmDialog dialog = new ExitConfirmDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        // The button with id gsm is the one that must dismiss the dialog and store the flag read
        // below.
        dialog.findViewById(R.id.gsm).performClick();
        assertFalse(dialog.isShowing());
        // the file and key names are hidden strings ("")
        assertTrue(PrefsHelper.getBoolean("", "", false));
    }
}
