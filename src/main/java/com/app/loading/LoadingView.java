/*
 * Draws a loading indicator in a RelativeLayout: two growing, fading rings, a fixed centre ring, a
 * centred label and three pulsing dots aligned to the right edge. The constructor only creates and
 * adds the children. Sizes are known only in onMeasure, which lays out every child and builds and
 * starts all looping animator sets the first time both an exact width and an exact height have
 * been seen. onDetachedFromWindow cancels those sets. Colours go through setRingColor and
 * setCenterColor, and text goes through getLabel.
 */
package com.app.loading;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.widget.RingView;
import com.yysg.jgjdj.vivo.R;

import framework.core.base.common.util.DensityUtil;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import java.util.ArrayList;
import java.util.List;

public class LoadingView extends RelativeLayout {

    /**
     * Holds the two ring sets first and then the three dot sets, so layoutViews can start them
     * together and onDetachedFromWindow can cancel them.
     */
    private java.util.List<AnimatorSet> animators = new ArrayList<>();
    private RingView ringCenter;
    private RingView ringOne;
    private RingView ringTwo;
    private TextView label;
    private ImageView dotOne;
    private ImageView dotTwo;
    private ImageView dotThree;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Set once the children are placed, so later measure passes neither re-place them nor add
     * duplicate animators.
     */
    private boolean laidOut;



    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private AnimatorSet createPulseAnimator(View view, long startDelay, int maxRadius) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Forty keyframes over 2000 ms give 50 ms per frame. With maxRadius 150, v is 5 and nStep1
        // is about 4.14, so frame 34 reaches about 140.9 and frames 35 to 39 step by 1 from 146 to
        // 150. A maxRadius of 0 leaves every keyframe at 0.
        float v = maxRadius / 30.0F;
        float nStep1 = 29 * v / 35;
        // 前35帧匀速前进，后5帧走完最后三十分之一的距离
        float[] scaleX = new float[40];
        for (int i = 0; i < 35; i++) {
            scaleX[i] = nStep1 * i;
        }
        int m = 1;
        float nStep2 = v / 5;
        for (int n = 35; n < 40; n++) {
            scaleX[n] = maxRadius - v + (nStep2 * m);
            m++;
        }
        ObjectAnimator rButton = ObjectAnimator.ofFloat(view,
                StringDecoder.decode(new byte[]{}, 39), scaleX);
        // Uses the same 50 ms frame timing: it rises to 1.0 by frame 10, holds through frame 15,
        // then falls by 1/24 per frame to 0 at frame 39.
        ObjectAnimator rButton2 = ObjectAnimator.ofFloat(view,
                StringDecryptor
                        .decrypt(new byte[]{}, 96),
                new float[]{0.0F, 0.15F, 0.2F, 0.3F, 0.4F, 0.5F, 0.6F, 0.7F, 0.8F, 0.9F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.9583334F, 0.9166667F, 0.875F, 0.8333334F, 0.7916667F, 0.75F, 0.7083334F, 0.6666667F, 0.625F, 0.5833334F, 0.5416667F, 0.5F, 0.45833334F, 0.4166667F, 0.375F, 0.33333334F, 0.2916667F, 0.25F, 0.20833334F, 0.16666667F, 0.125F, 0.083333336F, 0.041666668F, 0.0F});
        rButton.setRepeatCount(ValueAnimator.INFINITE);
        rButton2.setRepeatCount(ValueAnimator.INFINITE);
        // The set's duration is applied to both children. The start delay applies once when the
        // set starts, and after that each child repeats on its own.
        animatorSet.setDuration(2000L);
        animatorSet.setStartDelay(startDelay);
        animatorSet.play(rButton).with(rButton2);
        return animatorSet;

    }

    private void layoutRing(RingView ringView, int parentWidth, int ringSize) {
        // The cast works because addView in initViews gave each child this layout's default
        // RelativeLayout params.
        LayoutParams layoutParams = (LayoutParams) ringView.getLayoutParams();
        layoutParams.width = parentWidth;
        layoutParams.height = ringSize;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ringView.setLayoutParams(layoutParams);
        ringView.setRadius(ringSize / 2);
    }

    private AnimatorSet createRingAnimator(RingView ringView, long startDelay, int parentWidth, int ringSize) {
        AnimatorSet animatorSet = new AnimatorSet();
        // With measuredHeight 300 and ringSize 200, extraOffset is 200 / 3 = 66 in integer math.
        // For parentWidth 800 that makes maxXScale 866 / 800 = 1.0825 and maxYScale 266 / 200 =
        // 1.33, so both ratios add the same 66 px.
        int extraOffset = (measuredHeight - ringSize) * 2 / 3;
        float maxXScale = (parentWidth + extraOffset) * 1.0f / parentWidth;
        float maxYScale = (ringSize + extraOffset) * 1.0f / ringSize;

        // Each of the first two animators has a middle keyframe two thirds of the way to its end
        // value, for example 1.055 for 1.0825. The third runs 1.0, 0.7, 0.0.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(ringView,
                StringDecryptor.decrypt(new byte[]{}, 217), 1.0f,
                (maxXScale - 1.0f) * 2.0f / 3.0f + 1.0f, maxXScale);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(ringView,
                StringDecoder.decode(new byte[]{}, 46), 1.0f,
                (maxYScale - 1.0f) * 2.0f / 3.0f + 1.0f, maxYScale);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(ringView, 
                StringDecoder.decode(new byte[]{}, 101), 1.0f, 0.7f,
                0.0f);
        scaleXAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnim.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setDuration(2000L);
        animatorSet.setStartDelay(startDelay);
        animatorSet.play(scaleXAnim).with(scaleYAnim).with(alphaAnim);
        return animatorSet;

    }

    private void layoutViews(int parentWidth, int ringSize) {
        layoutRing(ringCenter, parentWidth, ringSize);
        layoutRing(ringOne, parentWidth, ringSize);
        // Delays of 0 and 1000 ms put the two rings half of a 2000 ms cycle apart; ringCenter gets
        // no animator.
        animators.add(createRingAnimator(ringOne, 0, parentWidth, ringSize));
        layoutRing(ringTwo, parentWidth, ringSize);
        animators.add(createRingAnimator(ringTwo, 1000, parentWidth, ringSize));
        LayoutParams layoutParams = (LayoutParams) label.getLayoutParams();
        layoutParams.height = ringSize;
        layoutParams.width = parentWidth;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        label.setLayoutParams(layoutParams);
        dotOne.setImageResource(R.drawable.w7h);
        dotTwo.setImageResource(R.drawable.w7h);
        dotThree.setImageResource(R.drawable.w7h);
        // Each placeDot call appends a pulse set to animators, so these calls must come before the
        // start loop.
        placeDot(dotOne, 0, parentWidth, ringSize);
        placeDot(dotTwo, 400, parentWidth, ringSize);
        placeDot(dotThree, 800, parentWidth, ringSize);
        for (AnimatorSet animatorSet : animators) {
            animatorSet.start();

        }
    }

    private void initViews() {
        ringOne = new RingView(getContext());
        ringTwo = new RingView(getContext());
        ringCenter = new RingView(getContext());
        label = new TextView(getContext());
        dotOne = new ImageView(getContext());
        dotTwo = new ImageView(getContext());
        dotThree = new ImageView(getContext());
        // Later children draw over earlier ones, so ringCenter, the label and the dots sit above
        // the two animated rings.
        addView(ringOne);
        addView(ringTwo);
        addView(ringCenter);
        addView(label);
        addView(dotOne);
        addView(dotTwo);
        addView(dotThree);
        label.setBackgroundColor(Color.TRANSPARENT);
        label.setId(R.id.a36);
        label.setGravity(Gravity.CENTER);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dipToPx(getContext(), 9f));
    }

    private void placeDot(ImageView dot, long animDelay, int parentWidth, int radius) {
        // The radius argument is ringSize. With measuredWidth 1000, parentWidth 800 and ringSize
        // 200, the dot is 40 px square and rightMargin is (1000 - 400) / 2 - 50 = 250.
        int dotSize = radius / 5;
        int distanceToCenterIcon = DensityUtil.dipToPx(getContext(), 10f);
        LayoutParams layoutParams = new LayoutParams(dotSize, dotSize);
        layoutParams.rightMargin = (measuredWidth - parentWidth / 2) / 2 - radius / 4;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        dot.setLayoutParams(layoutParams);
        // In that example the pulse reach is 250 minus the 100 px side gap and the 10 dp spacing
        // in pixels. On narrow views it can be zero or negative.
        int maxRadius = layoutParams.rightMargin - (measuredWidth - parentWidth) / 2 - distanceToCenterIcon;

        animators.add(createPulseAnimator(dot, animDelay, maxRadius));
    }

    public TextView getLabel() {
        return label;
    }

    /**
     * 设置扩散圈的颜色
     */
    public void setRingColor(int color) {
        final ColorDrawable colorDrawable = new ColorDrawable(color);
        ringOne.setImageDrawable(colorDrawable);
        ringTwo.setImageDrawable(colorDrawable);
    }

    /**
     * 设置中间圈的颜色
     */
    public void setCenterColor(int color) {
        final ColorDrawable colorDrawable = new ColorDrawable(color);
        ringCenter.setImageDrawable(colorDrawable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            for (AnimatorSet animatorSet : animators) {
                animatorSet.cancel();
            }
            animators.clear();
        } catch (final Exception e) {

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only EXACTLY specs update the stored sizes, so other passes keep the earlier values,
        // which start at 0.
        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        }
        if (!laidOut && measuredWidth > 0 && measuredHeight > 0) {
            laidOut = true;
            // For a 1000 by 300 view, ringSize is 200 and parentWidth is min(1000, 800) = 800. The
            // 5 * ringSize cap wins only when the width exceeds 6.25 times ringSize.
            int ringSize = measuredHeight * 2 / 3;
            int parentWidth = Math.min(5 * ringSize, measuredWidth * 4 / 5);
            layoutViews(parentWidth, ringSize);
        }
    }
}
