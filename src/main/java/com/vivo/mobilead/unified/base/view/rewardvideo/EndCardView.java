/*
 * Shows the end card of a reward video by placing an AdCardView2 to the right of, or below, the
 * inherited media container. Each of the three setup methods creates the card, adds it with a
 * fixed size, picks the matching AdCardView2 layout, binds the current ad, anchors the media
 * container next to the card, repositions the close view, and adds the action view 100 ms later.
 * Card clicks reach the inherited adClickCallback through two listeners: one for the jump button
 * and one for the background and icon. showContent and hideAdCard switch the card's tip and
 * visibility as playback state changes.
 */
package com.vivo.mobilead.unified.base.view.rewardvideo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.util.AdViewUtils;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.threads.SafeRunnable;

import app.crypto.StringDecoder;

public class EndCardView extends BaseVideoAdView {


    public EndCardView(Context context) {
        super(context);
    }

    /**
     * Wires the button to bodyClickListener and the background and icon to actionClickListener;
     * call it before adding the card, since every setup method uses adCardView right after.
     */
    private void createAdCardView() {

        adCardView = new AdCardView2(context);
        adCardView.setId(adCardViewId);
        adCardView.setDialogListener(dialogListener);
        adCardView.setBtnClick(bodyClickListener);
        adCardView.setBgClick(actionClickListener);

    }

    /**
     * Handles jump button clicks: the button type is 3 once playback has completed and 0 before
     * that; the click is dropped if the callback, ad or params are missing.
     */
    public final WidgetClickListener bodyClickListener = new WidgetClickListener() {
        @Override
        public void onClick(View view, AdRequestParams requestParams) {
            if (adClickCallback != null && adData != null && requestParams != null) {
                int btnType;
                if (playCompleted) {
                    btnType = 3;
                } else {
                    btnType = 0;
                }
                // Click ratios are reset to 0 before reporting, whatever tap position the params
                // carry.
                requestParams.setClickRatioX(0.0).setClickRatioY(0.0);
                adClickCallback.onButtonClick(requestParams, btnType);
            }
        }
    };

    /**
     * Handles background and icon clicks, reported with type 4, and only while bgClickEnabled is
     * set.
     */
    public final WidgetClickListener actionClickListener = new WidgetClickListener() {
        @Override
        public void onClick(View view, AdRequestParams requestParams) {
            if (adClickCallback != null && bgClickEnabled && adData != null && requestParams != null) {
                adClickCallback.onAdClick(requestParams, 4);
            }
        }
    };

    private void addActionViewDelayed() {
        // The action view is prepared and added 100 ms after the layout is set up; if
        // getActionView returns null, nothing is added.
        postDelayed(new SafeRunnable() {
            @Override
            public void safelyRun() {
                prepareActionView();
                actionView = getActionView();
                if (actionView == null) {
                    return;
                }
                actionView.setId(AdViewUtils.generateViewId());
                // Aligning to the bottom only applies to RelativeLayout params; any other params
                // are left as they are.
                if (actionView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) actionView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                mediaContainer.addView(actionView);
            }
        }, 100);
    }

    @Override
    public void hideAdCard() {
        super.hideAdCard();
        // GONE removes the card from layout, so it no longer takes up space.
        adCardView.setVisibility(GONE);
    }

    @Override
    public void showContent() {
        // The colored tip is shown only while playback is still running.
        if (!playCompleted) {
            adCardView.bindSpannedTitle(adData);
        }
    }

    @Override
    public void setupRightLayout() {
        createAdCardView();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                DisplayUtils.dpToPx(context, 334), LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(adCardView, lp);

        adCardView.setupTallLayout();

        adCardView.bindData(adData, userData);

        RelativeLayout.LayoutParams lpCloseBtn = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();

        // LEFT_OF refers to the card's id, which createAdCardView set before this point.
        lpCloseBtn.addRule(RelativeLayout.LEFT_OF, adCardView.getId());
        mediaContainer.setLayoutParams(lpCloseBtn);

        closeView.setCloseTextColor(StringDecoder.decode(new byte[]{}, 26));
        closeView.updatePosition(getContext(), DisplayUtils.dipToPx(getContext(), 20));

        // Brought to front so the close view draws above the card that was just added.
        closeView.bringToFront();
        closeView.setRewardCloseBg(null);

        addActionViewDelayed();

    }

    @Override
    public void setupBottomLayout() {
        createAdCardView();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 334));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(adCardView, lp);

        adCardView.setupCompactLayout();

        adCardView.bindData(adData, userData);

        RelativeLayout.LayoutParams lpCloseBtn = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();

        lpCloseBtn.addRule(RelativeLayout.ABOVE, adCardView.getId());
        mediaContainer.setLayoutParams(lpCloseBtn);

        // The close view offset follows the card height: 350.3 dp here for the 334 dp card, and
        // 449.3 dp for the 288 dp short card.
        closeView.updatePosition(getContext(), DisplayUtils.dipToPx(getContext(), 350.3f));

        closeView.bringToFront();

        addActionViewDelayed();

    }

    @Override
    public void setupShortBottomLayout() {
        createAdCardView();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 288));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(adCardView, lp);

        adCardView.setupWideLayout();

        adCardView.bindData(adData, userData);

        RelativeLayout.LayoutParams lpCloseBtn = (RelativeLayout.LayoutParams) mediaContainer.getLayoutParams();

        lpCloseBtn.addRule(RelativeLayout.ABOVE, adCardView.getId());
        mediaContainer.setLayoutParams(lpCloseBtn);

        closeView.updatePosition(getContext(), DisplayUtils.dipToPx(getContext(), 449.3f));

        closeView.bringToFront();

        addActionViewDelayed();

    }

    @Override
    public void bindAdWithInfo(AdData data, BackUrlInfo backInfo, String userData, int adHashCode, int replySource) {
        super.bindAdWithInfo(data, backInfo, userData, adHashCode, replySource);
    }

    @Override
    public void resetBackground() {
        super.resetBackground();
        // After the base reset, the view's background is set to solid black.
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void updateProgress(long progress) {
        super.updateProgress(progress);
    }
}
