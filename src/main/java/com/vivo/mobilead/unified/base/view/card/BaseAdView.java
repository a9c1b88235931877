package com.vivo.mobilead.unified.base.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.unified.base.callback.AdActionCallback;
import com.vivo.mobilead.util.AdClickBinder;
import com.vivo.mobilead.util.AdInfoUtils2;

// Base of the native ad cards: a card renders one ad in its own layout at its default size, remembers where it
// was last touched (appId/posId/requestId/token: raw x, raw y, x, y of the touch's end, for the click report)
// and hands its clicks to the AdActionCallback.
public abstract class BaseAdView extends FrameLayout {
    protected AdActionCallback adCallback;
    protected int appId;
    protected int posId;
    protected int requestId;
    protected int token;
    protected AdClickBinder clickBinding;
    // the request's source for the card's download line
    protected String bindParam;
    // what the rendered card says of the ad (its accessible description)
    protected String extraInfo;

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Default size of the card; each card gives its own.
     */
    public abstract int getDefaultWidth();

    public abstract int getDefaultHeight();

    public abstract void renderAd(AdData adData, int type);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before dispatching to the children, so that a click handled in this dispatch
        // reads this touch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            appId = (int) ev.getRawX();
            posId = (int) ev.getRawY();
            requestId = (int) ev.getX();
            token = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    // The ad's description line.
    protected String getAdDescription(AdData adData) {
        return AdInfoUtils2.getImageUrl(adData);
    }

    // The rendered card describes its ad.
    protected void attachAdView(BaseAdView view, AdData adData) {
        if (extraInfo == null) {
            extraInfo = getAdDescription(adData);
        }
        view.setContentDescription(extraInfo);
    }
}
