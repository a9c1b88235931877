package com.vivo.mobilead.unified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.vivo.ad.model.AdData;
import com.vivo.advv.vaf.virtualview.core.IContainer;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.model.VafTemplate;
import com.vivo.mobilead.unified.base.lottie.interact.AdVideoView;
import com.vivo.mobilead.unified.base.lottie.interact.RatingView;
import com.vivo.mobilead.unified.base.view.floating.WebCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

// The end card's template components (what AdCardController drives; it stays out of the build until
// RewardVideoView comes in): the template builds the video and rating components, and the video's
// start, end, loop, sound and taps reach its callback
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EndCardComponentsTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void theVideoComponentPlaysFromItsProgressLoopsOrEndsAndReportsToItsCallback() {
        VafTemplate template = new VafTemplate(RuntimeEnvironment.getApplication(),
                "{\"type\":\"FrameLayout\",\"name\":\"root\",\"children\":["
                        + "{\"type\":\"AdVideoView\",\"name\":\"video\",\"layoutWidth\":200,\"layoutHeight\":100},"
                        + "{\"type\":\"RatingView\",\"name\":\"stars\",\"layoutWidth\":80,\"layoutHeight\":16}]}");
        ViewBase root = ((IContainer) template.getView()).getVirtualView();
        assertTrue(root.findViewBaseByName("stars") instanceof RatingView);
        AdVideoView video = (AdVideoView) root.findViewBaseByName("video");
        video.setCallback(new WebCallback() {
            @Override
            public void onPageStarted() {
                events.add("started");
            }

            @Override
            public void onPageFinished() {
                events.add("finished");
            }

            @Override
            public void onPageError(String url) {
                events.add("error " + url);
            }

            @Override
            public void onClick(int x, boolean jumped, ReportEventType.AdSourceType sourceType) {
                events.add("click " + x + " " + sourceType);
            }
        });
        // the ad's video address comes from keys that are hidden strings: none, so the component fails at once
        video.start(new AdData(), "reward", null, 0, 1);
        assertEquals(List.of("error null"), events);
        events.clear();

        // the player is ready (as the platform's VideoView reports it): plays from the set progress, muted
        VideoView videoView = (VideoView) video.getNativeView();
        ShadowVideoView shadow = Shadows.shadowOf(videoView);
        MediaPlayer player = new MediaPlayer();
        video.setProgress(3000);
        video.setMute(true);
        shadow.getOnPreparedListener().onPrepared(player);
        ShadowMediaPlayer playerShadow = Shadows.shadowOf(player);
        assertEquals(0f, playerShadow.getLeftVolume(), 0f);
        assertEquals(3000, videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        video.setSound(true);
        assertEquals(1f, playerShadow.getRightVolume(), 0f);

        // looping: the end starts it again; else the end is reported
        video.setLoop(true);
        shadow.getOnCompletionListener().onCompletion(player);
        assertEquals(0, videoView.getCurrentPosition());
        video.setLoop(false);
        shadow.getOnCompletionListener().onCompletion(player);

        videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 40, 0));
        assertEquals(List.of("started", "finished", "click 30 CLICK"), events);
    }
}
