package com.vivo.mobilead.player;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdData;

// The base of the SDK's players: a frame holding the player's own views and a loading indicator
// above them, and the calls an ad view drives a player by.
public abstract class PlayerBase extends RelativeLayout {
    protected ProgressBar loadingView;

    /**
     * initView runs inside this constructor, before a subclass's own field initializers, so it
     * must not rely on those fields.
     */
    public PlayerBase(Context context) {
        super(context);
        initView();
    }

    /**
     * Subclasses add their views here. Calling initExtraViews after that puts the indicator above
     * them, because later children draw on top.
     */
    public abstract void initView();

    // The loading indicator, centred above the player's views.
    protected void initExtraViews() {
        loadingView = new ProgressBar(getContext());
        // Stays hidden until a subclass shows it.
        loadingView.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(loadingView, params);
    }

    public abstract void bindAd(AdData adData);

    public abstract void setNeedLooper(boolean looper);

    public abstract void setMediaCallback(MediaCallback callback);

    public abstract void setOnTouchListenerIntercept(boolean intercept);

    public abstract void pause();

    public abstract void resume();

    public abstract void reset();

    public abstract int getDuration();

    public abstract int getLastCurrentPosition();

    public abstract int getCurrentPosition();
}
