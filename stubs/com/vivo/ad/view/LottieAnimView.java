package com.vivo.ad.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.vivo.mobilead.lottie.TextDelegate;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the Lottie animation player (the Lottie AAR needs androidx.appcompat, not served here):
// no animation is rendered; the view shows one solid circle in its place. Loading an animation plays it
// for a second: its listeners get the start, then each repeat while it loops, else the end.
public class LottieAnimView extends ImageView {
    private static final long DURATION = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Animator.AnimatorListener> listeners = new ArrayList<>();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
    private int type;
    private ShakeManager shakeManager;
    private TextDelegate textDelegate;

    public LottieAnimView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#FFC107"));
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (Animator.AnimatorListener l : new ArrayList<>(listeners)) l.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (Animator.AnimatorListener l : new ArrayList<>(listeners)) l.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                for (Animator.AnimatorListener l : new ArrayList<>(listeners)) l.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                for (Animator.AnimatorListener l : new ArrayList<>(listeners)) l.onAnimationRepeat(animation);
            }
        });
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShakeManager(ShakeManager shakeManager) {
        this.shakeManager = shakeManager;
    }

    public void setTextDelegate(TextDelegate textDelegate) {
        this.textDelegate = textDelegate;
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        listeners.add(listener);
    }

    // The animation's file (cached) and its URL: the stand-in plays its one shape.
    public void loadAnimation(String path, String url) {
        playAnimation();
    }

    public void loop(boolean loop) {
        animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }

    public void playAnimation() {
        animator.start();
    }

    public void pauseAnimation() {
        animator.pause();
    }

    public void resumeAnimation() {
        animator.resume();
    }

    public void stopAnimation() {
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
