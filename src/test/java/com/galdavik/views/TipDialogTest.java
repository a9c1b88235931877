/*
 * Checks that GameManager shows a TipDialog with the given title and text in its two views, and
 * that the dialog's enter button dismisses it.
 */
package com.galdavik.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.yysg.jgjdj.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.cdkey.dialog.GameManager;
import app.lifecycle.bootstrap.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class TipDialogTest {

    @Test
    public void gameManagerShowsTheTipAndItsButtonClosesIt() {
        // The activity is set on SdkManager before showTipDialog, and the test expects GameManager
        // to show the tip there.
        SdkManager.getInstance().activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameManager.getInstance().showTipDialog("提示", "明天再来");

        // The latest dialog Robolectric has recorded must be the tip itself, not some other
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipDialog);
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.mos_title)).getText().toString());
        assertEquals("明天再来", ((TextView) dialog.findViewById(R.id.mos_txtinfo)).getText().toString());
        dialog.findViewById(R.id.btn_enter).performClick();
        assertFalse(dialog.isShowing());
    }
}
