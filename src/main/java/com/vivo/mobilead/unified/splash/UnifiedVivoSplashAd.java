/*
 * Loads one splash ad and, once it is loaded, gives the app a SplashView to place. The view
 * reports onAdShow when attached and runs a countdown from COUNT_DOWN_SECONDS on the main-thread
 * handler, one tick per second. The countdown ends in onAdTimeOver, or in onAdSkip if the skip
 * text is tapped first. The shared finished flag makes the ending happen once and lets destroy
 * stop the countdown from outside.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.unified.UnifiedAdLoader;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

// The splash ad: loads one ad and hands the app a view that counts down, can be skipped and reports show/click.
public class UnifiedVivoSplashAd {
    private static final int COUNT_DOWN_SECONDS = 5;

    private final Activity activity;
    private final UnifiedVivoSplashAdListener listener;
    private final AdParams params;
    /**
     * Bound to the main looper, so ticks and their text updates run on the UI thread whichever
     * thread showAdData was called on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdData adData;
    /**
     * Shared by every SplashView of this ad and never cleared; once the countdown ends, is skipped
     * or destroy runs, later ticks and skips do nothing.
     */
    private boolean finished;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        UnifiedAdLoader.load(params, UnifiedAdLoader.TYPE_SPLASH, new UnifiedAdLoader.Callback() {
            @Override
            public void onLoaded(AdData data) {
                showAdData(data);
            }

            @Override
            public void onFailed(VivoAdError error) {
                listener.onAdFailed(error);
            }
        });
    }

    // Builds the splash view of a loaded ad and hands it to the app.
    public void showAdData(AdData data) {
        this.adData = data;
        listener.onAdReady(new SplashView(activity));
    }

    public AdData getAdData() {
        return adData;
    }

    public void destroy() {
        finished = true;
        // Passing null removes every pending tick this handler holds.
        handler.removeCallbacksAndMessages(null);
    }

    private class SplashView extends FrameLayout {
        private final TextView skipView;
        private int secondsLeft = COUNT_DOWN_SECONDS;
        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                // Worked example: 5 shows at attach, the ticks at 1 s to 4 s show 4, 3, 2 and 1,
                // and the tick at 5 s reaches 0 and reports onAdTimeOver without posting again.
                secondsLeft--;
                if (secondsLeft <= 0) {
                    finished = true;
                    listener.onAdTimeOver();
                } else {
                    skipView.setText(String.valueOf(secondsLeft));
                    handler.postDelayed(this, 1000);
                }
            }
        };

        SplashView(Activity context) {
            super(context);
            skipView = new TextView(context);
            skipView.setText(String.valueOf(secondsLeft));
            addView(skipView, new LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClick();
                }
            });
            skipView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!finished) {
                        finished = true;
                        // Removing the pending tick stops the count at once; the finished flag
                        // alone would only make that tick return early.
                        handler.removeCallbacks(tick);
                        listener.onAdSkip();
                    }
                }
            });
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            listener.onAdShow();
            // Each attach reports a show and restarts the one-second wait from the current count,
            // since onDetachedFromWindow drops the pending tick.
            handler.postDelayed(tick, 1000);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            handler.removeCallbacks(tick);
        }
    }
}
