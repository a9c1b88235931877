/*
 * A vertical banner item: an icon widget, a one-line title and an action button, filled from an
 * AdData by bindAd. Clicks on the whole item, the icon or the button all reach the single listener
 * set by setOnADWidgetItemClickListener, each tagged with adPosition. onTouchEvent records where
 * the last touch ended, and the item-level click handler reads those values to build its request
 * params. Every constructor runs initViews, so the child views exist before bindAd is called.
 */
package com.vivo.mobilead.unified.base.view.banner;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.appinfo.AdImageUtil;
import com.vivo.ad.model.AdData;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.nnative.viewcallback.S8View;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.unified.base.view.click.AdViewWidget;
import com.vivo.mobilead.unified.base.view.click.AdSimpleClickView;
import com.vivo.mobilead.util.AdInfoUtils2;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.DrawableLoader;
import com.vivo.mobilead.util.imageload.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.imageload.ImageLoader;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdItemView extends LinearLayout implements S8View {

    /**
     * The one receiver for all three click paths; while it is null, every click is dropped.
     */
    private WidgetClickListener itemClickListener;
    /**
     * Coordinates from the most recent ACTION_UP, relative to this view; they stay 0 until the
     * first touch ends.
     */
    private float touchX;
    private float touchY;
    /**
     * Screen-absolute coordinates of the same ACTION_UP.
     */
    private float touchRawX;
    private float touchRawY;
    private AdViewWidget icon;
    private TextView title;
    private AdSimpleClickView actionButton;
    /**
     * Assigned after the chained constructor returns, which is fine because it is only read inside
     * click callbacks.
     */
    private int adPosition;
    /**
     * Set from the orientation in initViews and used only there, so a later rotation does not
     * change the sizes chosen.
     */
    private boolean isTablet;
    private String encodedTextA = StringDecoder.decode(new byte[]{}, 161);

    private String encodedTextB = StringDecoder.decode(new byte[]{}, 222);

    private String encodedTextC = StringDecryptor.decrypt2(new byte[]{}, 117);

    /**
     * Delegates first, which builds the child views, and only then stores the position.
     */
    public AdItemView(Context context, int adPosition) {
        this(context, null);
        this.adPosition = adPosition;
    }

    // Remember where the last touch ended so clicks can report it
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Recorded on ACTION_UP, before super dispatches the click, so onClick sees the
        // coordinates of this touch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchX = ev.getX();
            touchY = ev.getY();
            touchRawX = ev.getRawX();
            touchRawY = ev.getRawY();
        }
        // Calling setOnClickListener makes this view clickable, so super consumes the gesture and
        // fires the click.
        return super.onTouchEvent(ev);
    }

    public void setOnADWidgetItemClickListener(WidgetClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void initViews(Context context) {
        // True when the context reports portrait; it picks the larger icon and the larger button
        // top margin.
        isTablet = DisplayUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT;

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // A default params object is kept if create or the NativeManager calls throw,
                    // so the listener never receives null from this path.
                    AdRequestParams params = new AdRequestParams();
                    try {
                        params = AdRequestParams.create(
                                (int) touchRawX,
                                (int) touchRawY,
                                (int) touchX,
                                (int) touchY,
                                false,
                                ReportEventType.AdSourceType.DEFAULT
                        ).setAdPosition(adPosition).setHandlerJump(NativeManager.getInstance().handlerJump(v)).setArea(NativeManager.getInstance().getArea(v));
                    } catch (Throwable p) {
                    }
                    itemClickListener.onWidgetClick(v, params);
                }
            }
        });

        icon = new AdViewWidget(context, DisplayUtils.dpToPx(context, 13));
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        int iconW_H;
        // The icon is square; for example, portrait gives 58.3dp by 58.3dp, and any other
        // orientation gives 48.6dp.
        if (isTablet) {
            iconW_H = DisplayUtils.dpToPx(context, 58.3f);
        } else {
            iconW_H = DisplayUtils.dpToPx(context, 48.6f);
        }
        LayoutParams params0 = new LayoutParams(iconW_H, iconW_H);
        icon.setOnADWidgetClickListener(new WidgetClickListener() {
            @Override
            public void onWidgetClick(View v, AdRequestParams pa) {
                if (itemClickListener != null) {
                    // Stamps this item's position onto the params the icon produced, so the
                    // listener can tell the items apart.
                    pa.setAdPosition(adPosition);
                    itemClickListener.onWidgetClick(v, pa);
                }
            }
        });
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // A 5-em width limit, one line and an end ellipsis keep long titles to a short truncated
        // label.
        title.setMaxEms(5);
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 152)));
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.topMargin = DisplayUtils.dpToPx(context, 6);
        actionButton = new AdSimpleClickView(context);
        Drawable drawable = AdImageUtil.createRoundedBackground(context, 12, StringDecryptor.decrypt2(new byte[]{}, 150));
        actionButton.setBackground(drawable);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        actionButton.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 74)));
        //设置居中
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setIncludeFontPadding(false);
        // The button is fixed at 67 by 24 dp; the 6dp margin set next is overwritten by the branch
        // below (8dp in portrait, 6dp otherwise).
        final LayoutParams params2 = new LayoutParams(DisplayUtils.dpToPx(context, 67), DisplayUtils.dpToPx(context, 24));
        params2.topMargin = DisplayUtils.dpToPx(context, 6);
        if (isTablet) {
            params2.topMargin = DisplayUtils.dpToPx(context, 8);
        } else {
            params2.topMargin = DisplayUtils.dpToPx(context, 6);
        }
        actionButton.setOnADWidgetClickListener(new WidgetClickListener() {
            @Override
            public void onWidgetClick(View v, AdRequestParams adRequestParams) {
                // Unlike the icon path, a button click that arrives with null params is silently
                // dropped.
                if (itemClickListener != null && adRequestParams != null) {
                    adRequestParams.setAdPosition(adPosition);
                    itemClickListener.onWidgetClick(v, adRequestParams);
                }
            }
        });
        // The order of addView calls sets the vertical order: icon on top, then title, then
        // button.
        addView(icon, params0);
        addView(title, params1);
        addView(actionButton, params2);
    }

    public AdItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical orientation with horizontal centring stacks the three children in one centred
        // column.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        initViews(context);
    }

    public void bindAd(AdData adData) {
        // A null ad leaves the previous content unchanged.
        if (adData == null) {
            return;
        }

        String url = AdInfoUtils2.getPackageName(adData);
        String txt = AdInfoUtils2.getTargetUrl(adData);
        String btn = AdInfoUtils2.getButtonLabel(getContext(), adData);

        boolean isGif = false;
        if (!TextUtils.isEmpty(url)) {
            // An empty url skips the suffix test and falls through to the disk-cache branch, which
            // then shows the placeholder on a miss.
            isGif = url.endsWith(StringDecryptor.decrypt2(new byte[]{}, 213));
        }
        if (isGif) {
            // The load is asynchronous; each result is posted to this view, so the icon is updated
            // on the UI thread whichever thread runs the callback.
            ImageLoader.getInstance().load(url, new ImageLoadCallback() {
                @Override
                public void onSuccess(final String url, final byte[] data, final File file) {
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            icon.setImageData(data, file);
                        }
                    });
                }

                @Override
                public void onError(VivoAdError error) {
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            // When loading fails, a bundled bitmap from DrawableLoader is shown
                            // instead.
                            icon.setImageBitmap(DrawableLoader.loadBitmap(getContext(), StringDecryptor.decrypt2(new byte[]{}, 201)));
                        }
                    });
                }
            });
        } else {
            // A synchronous disk-cache lookup only; a miss shows the placeholder bitmap, and
            // nothing is fetched from the network on this path.
            Bitmap cache = DiskCache.getInstance().getBitmap(url);
            if (cache == null) {
                icon.setImageBitmap(DrawableLoader.loadBitmap(getContext(), StringDecoder.decode(new byte[]{}, 76)));
            } else {
                icon.setImageBitmap(cache);
            }
        }
        // The title and button text are set at once, even while the async icon load is still
        // pending.
        title.setText(txt);
        actionButton.setText(btn);
    }
}
