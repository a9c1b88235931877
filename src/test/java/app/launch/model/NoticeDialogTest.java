/*
 * Shows a NoticeDialog for a LaunchInfo over SdkManager's topActivity, then checks that its title
 * view shows the label, its tip view shows the summary and the confirm button closes the dialog.
 */
package app.launch.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.yysg.jgjdj.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.lifecycle.bootstrap.SdkManager;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    @Test
    public void noticeShowsOverTheTopActivityAndContinueClosesIt() {
        // showNotice builds its dialog over this activity, so it must be set first.
        SdkManager.getInstance().topActivity = Robolectric.buildActivity(Activity.class).setup().get();
        LaunchInfo info = new LaunchInfo();
        // The title view shows the label, not this title.
        info.setTitle("n1");
        info.setLabel("公告");
        info.setSummary("今晚维护");
        info.setOrder(2);
        NoticeDialog notices = new NoticeDialog();
        notices.showNotice(info, "{}");

        assertTrue(notices.dialog.isShowing());
        assertEquals("公告", ((TextView) notices.dialog.findViewById(R.id.login_notice_title)).getText().toString());
        assertEquals("今晚维护", ((TextView) notices.dialog.findViewById(R.id.login_notice_tip)).getText().toString());
        Button button = notices.dialog.findViewById(R.id.login_notice_confirm);
        // The confirm button keeps its own text whatever the notice says.
        assertEquals("继续游戏", button.getText().toString());
        button.performClick();
        assertFalse(notices.dialog.isShowing());
    }
}
