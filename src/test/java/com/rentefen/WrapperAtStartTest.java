package com.rentefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.boot.MainActivity;
import com.galdavik.views.PrivacyDialog;
import com.yysg.jgjdj.vivo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import analytics.model.MmkvStore;
import app.floatball.ui.BgMusic;
import app.floatball.ui.FloatMenu;

/**
 * The program's start as the manifest joins it: the privacy dialog over the game, then the float
 * ball and its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WrapperAtStartTest {

    @Before
    public void resetFloatMenu() throws Exception {
        // the float ball is shown once a process and checked for at most ten times; Robolectric keeps
        // statics between tests, so this test's Application may have met that limit already: the
        // check is started again as GameMusicExtension starts it
        setStatic("showed", false);
        setStatic("mInitTimes", 0);
        FloatMenu.showFloat();
        // Cleared after showFloat so the menu starts closed for the ball's click.
        setStatic("isShowingPopMenu", false);
    }

    private static void setStatic(String name, Object value) throws Exception {
        // These fields are private static; reflection reads and sets them with a null target.
        Field field = FloatMenu.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object getStatic(String name) throws Exception {
        Field field = FloatMenu.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void privacyDialogCoversTheGameUntilEntered() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The privacy dialog is the newest dialog once the game activity has started.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());
        TextView tips = dialog.findViewById(R.id.tv_privacy_tips);
        assertTrue(tips.getText().toString().contains("《隐私政策》"));

        dialog.findViewById(R.id.btn_enter).performClick();
        // Enter closes the dialog at once.
        assertFalse(dialog.isShowing());
        // the acceptance is kept for this version: the next start shows no dialog
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first start's dialog is still the latest, so the second start showed none.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void privacyDialogsExitClosesTheGame() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_exit).performClick();
        assertFalse(dialog.isShowing());
        // Exit both dismisses the dialog and finishes the game activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void floatBallOpensItsMenuWhoseButtonsWork() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ball appears only after the startup checks; 9 s on the looper's clock lets them run.
        idle(9);
        View ball = (View) getStatic("mFloatView");
        assertNotNull(ball);
        assertEquals(View.VISIBLE, ball.getVisibility());

        ball.performClick();
        // The ball's click shows the popup at once.
        PopupWindow menu = (PopupWindow) getStatic("mUnionPopWindow");
        assertTrue(menu.isShowing());
        View content = menu.getContentView();

        // music: on by default (ConfigVigame.xml BgMusic=1); the button turns it off and back on
        assertEquals(View.VISIBLE, content.findViewById(R.id.icon_float_music).getVisibility());
        assertTrue(BgMusic.openBgMusic());
        // Read before the click, with false when no value has been kept.
        boolean before = MmkvStore.getBoolean(BgMusic.KEY_MUSIC, false);
        content.findViewById(R.id.icon_float_music).performClick();
        assertEquals(!before, MmkvStore.getBoolean(BgMusic.KEY_MUSIC, false));
        TextView musicText = content.findViewById(R.id.btn_float_music_txt);
        // The label is chosen from the value before the click, not after it.
        assertEquals(before ? "关闭音乐" : "开启音乐", musicText.getText().toString());

        // the user agreement opens its page from agreement_config.json
        content.findViewById(R.id.icon_float_agreement).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.com/agreement", page.getDataString());
        // The menu closes through a posted call, so the looper runs before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
    }
}
