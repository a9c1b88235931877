/*
 * Shows the SDK's two feedback dialogs through their Builders for an AdData whose options are
 * ModelNodes with the same title and content. Each test finds the dialog's ListView by walking its
 * decor view and clicks a row with performItemClick. The main looper is idled after each click, so
 * the listener call and the dismissal have run before the assertions. The first test also checks
 * that after a choice the ad's config is marked feedback-closed, and that a second show then
 * leaves no dialog showing.
 */
package com.vivo.mobilead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vivo.ad.feedback.AdDialog;
import com.vivo.ad.feedback.AdFeedbackDialog;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.ModelNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

// The SDK's feedback dialogs: the ad's options listed, a choice handed to the listener and the ad marked.
// The rows themselves are not drawn: their text colours are hidden strings (FeedbackAdapter.java:113,
// AdListAdapter.java:119), so the choice is made before the dialog is laid out.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackDialogTest {
    @Before
    public void setUp() throws Exception {
        // Fresh SDK init on this test's Application before every case.
        AdSdkTestSupport.initSdk(RuntimeEnvironment.getApplication(), "media-1");
    }

    @After
    public void resetDownloads() throws Exception {
        AdSdkTestSupport.resetDownloads();
    }

    /**
     * Each title becomes one option node whose content is the same text; the nodes are set as the
     * ad's list in the given order.
     */
    private static AdData adWithOptions(String... titles) {
        ArrayList<ModelNode> nodes = new ArrayList<>();
        for (String title : titles) {
            ModelNode node = new ModelNode();
            node.setTitle(title);
            node.setContent(title);
            nodes.add(node);
        }
        AdData adData = new AdData();
        adData.setAdList(nodes);
        return adData;
    }

    /**
     * Depth-first search of the view tree that returns the first ListView found, or null; the
     * tests use the result directly, so a dialog without a list fails with NullPointerException.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theComplaintDialogListsTheOptionsAndReportsTheChoiceOnce() {
        // setup() runs the activity up to resumed and visible, giving the dialog a window to
        // attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdData adData = adWithOptions("too many", "not relevant");
        // One-element arrays let the anonymous listeners store results that the test reads
        // afterwards.
        final String[] chosen = new String[1];
        final boolean[] shown = new boolean[1];
        DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                shown[0] = true;
            }
        };
        AdFeedbackDialog.SelectListener selectListener = new AdFeedbackDialog.SelectListener() {
            @Override
            public void onSelected(String title) {
                chosen[0] = title;
            }
        };
        new AdFeedbackDialog.Builder(activity).setAdInfo(adData).setAdId("banner")
                .setOnShowListener(showListener).setSelectListener(selectListener).show();

        // getLatestDialog returns the last dialog Robolectric recorded as shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdFeedbackDialog);
        assertTrue(dialog.isShowing());
        ListView list = findList(dialog.getWindow().getDecorView());
        // Two options in, two rows in the adapter.
        assertEquals(2, list.getAdapter().getCount());

        // Clicks position 1 with id 1, the second option, so the title reported must be not
        // relevant.
        list.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("not relevant", chosen[0]);
        assertFalse(dialog.isShowing());
        // The choice marks the ad's config as feedback-closed; the second show below depends on
        // that mark.
        assertTrue(adData.getConfig().isFeedbackClosed());
        assertTrue(shown[0]);

        // the ad's feedback is done: the dialog is not offered again
        new AdFeedbackDialog.Builder(activity).setAdInfo(adData).setAdId("banner").show();
        // Same ad, shown again after its feedback was closed.
        ShadowLooper.idleMainLooper();
        // Whether or not a new dialog was made, the latest one must not be showing, so nothing is
        // offered again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theFeedbackListHandsTheChosenOptionOnAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdData adData = adWithOptions("seen it", "misleading");
        final String[] chosen = new String[1];
        final boolean[] closeAfter = new boolean[1];
        AdDialog.Listener listener = new AdDialog.Listener() {
            @Override
            public void onSelected(String item, boolean closeWhenEmpty) {
                chosen[0] = item;
                closeAfter[0] = closeWhenEmpty;
            }
        };
        // AdDialog takes the options through setAdModel and reports through a listener with two
        // arguments.
        new AdDialog.Builder(activity).setAdModel(adData).setAdId("feed").setListener(listener).show();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdDialog);
        assertTrue(dialog.isShowing());
        ListView list = findList(dialog.getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getCount());
        // Nothing is reported before a row is clicked.
        assertNull(chosen[0]);

        // Row 0 is seen it; the listener must also receive closeWhenEmpty as true, and the dialog
        // must then be dismissed.
        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("seen it", chosen[0]);
        assertTrue(closeAfter[0]);
        assertFalse(dialog.isShowing());
    }
}
