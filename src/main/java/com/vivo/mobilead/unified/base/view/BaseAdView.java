package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdViewInfo;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.util.AdInfoUtils2;

// An ad's action button (open, download, install): remembers where it was touched, hands its click to the
// listener and shows the text the download tells it.
public class BaseAdView extends TextView implements View.OnClickListener {
    protected int rawTouchX;
    protected int rawTouchY;
    protected int touchX;
    protected int touchY;
    protected int clickX;
    protected int clickY;
    protected int clickRawX;
    protected int clickRawY;
    // What a subclass keeps across a click (prepareClick/restoreView).
    protected Object clickData;
    protected Object adView;
    protected WidgetClickListener clickListener;
    // false: a touch whose finger moved (a scroll) is no click
    private boolean scrollClickEnabled = true;
    private float downX;
    private float downY;

    public BaseAdView(Context context) {
        this(context, null, 0);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    /**
     * Every touch is recorded, whether or not a click listener is set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        // With scroll clicks off, a lift farther than the touch slop from the press is consumed
        // without super, so no click follows. Cancelling long press and clearing the pressed state
        // leaves the button as if never touched.
        if (event.getAction() == MotionEvent.ACTION_UP && !scrollClickEnabled) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                cancelLongPress();
                setPressed(false);
                return true;
            }
        }
        // where the finger was lifted, for the click report
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The raw and click fields carry the same values, so subclasses may read either.
            rawTouchX = clickRawX = (int) event.getRawX();
            rawTouchY = clickRawY = (int) event.getRawY();
            touchX = clickX = (int) event.getX();
            touchY = clickY = (int) event.getY();
        }
        return super.onTouchEvent(event);
    }

    public void setOnADWidgetClickListener(WidgetClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnAWClickListener(WidgetClickListener clickListener) {
        setOnADWidgetClickListener(clickListener);
    }

    // Hooks around a click for subclasses that keep a state across it.
    protected void prepareClick(Object data) {
    }

    protected void restoreView(Object view) {
    }

    // A centred one-line button text.
    public void initStyle() {
        setGravity(Gravity.CENTER);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void applyStyle() {
        initStyle();
    }

    /**
     * false makes a touch that moved beyond the slop no longer count as a click.
     */
    public void setScrollClcikEnable(boolean enabled) {
        scrollClickEnabled = enabled;
    }

    // The action the ad offers (open, download, install, ...) as the button's text.
    public void setText(AdData adData) {
        setText(AdInfoUtils2.getActionText(getContext(), adData));
    }

    /**
     * A null info leaves the current text.
     */
    public void setDataToView(AdViewInfo viewInfo) {
        if (viewInfo != null) {
            setText(viewInfo.getButtonText());
        }
    }

    public void setInstallText(String text) {
        setText(text);
    }

    // The corner-mark icon of the given style, left of the text.
    public void setIcon(int style, Bitmap icon) {
        // setCompoundDrawables draws nothing without bounds, so the bitmap's own size is set. A
        // null icon clears the left drawable.
        BitmapDrawable drawable = icon == null ? null : new BitmapDrawable(getResources(), icon);
        if (drawable != null) {
            drawable.setBounds(0, 0, icon.getWidth(), icon.getHeight());
        }
        setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onClick(View v) {
    }
}
