package com.vivo.mobilead.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;

import com.vivo.ad.model.AdData;
import com.vivo.ad.view.dialog.DialogListener;
import com.vivo.mobilead.unified.base.view.AdExtraInfoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

// The app details under a reward card (AdCardView2 itself stops at a hidden colour in AppInfoView.java:74):
// its permission link opens the ad's dialog, and the screen's listener hears it show and go
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDetailDialogTest {
    @Test
    public void thePermissionLinkOpensTheAdsDialogAndTheListenerHearsItShowAndGo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        AdExtraInfoView details = new AdExtraInfoView(activity);
        details.setPermissionDialogListener(new DialogListener() {
            @Override
            public void dismiss() {
                events.add("dismiss");
            }

            @Override
            public void onShow() {
                events.add("show");
            }
        });
        // Child 1 of the details holds the links, and its child 1 is the permission link.
        ViewGroup links = (ViewGroup) details.getChildAt(1);
        // before an ad is bound the links open nothing
        links.getChildAt(1).performClick();
        // Without bound data no dialog is created at all, not merely left unshown.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // The same link works once an ad is bound.
        details.bind(new AdData(), true, "reward");
        links.getChildAt(1).performClick();
        // Idling delivers the dialog's show callback.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // The dismiss callback also arrives through the main looper, so the events read show then
        // dismiss.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("show", "dismiss"), events);
    }
}
