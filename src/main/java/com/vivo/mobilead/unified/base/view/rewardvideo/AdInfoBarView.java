/*
 * Builds a rounded info card with an icon, a one-line title, a one-line description and a jump
 * button, fills it from an AdData, and passes clicks on the card or the button to an
 * AdViewClickListener. bindData must run before setBtnClick, because the child views, including
 * the button that setBtnClick wires, are created only inside buildLayout, which bindData calls.
 * onTouchEvent stores the last finger-up coordinates in four fields, and the card's click handler
 * reads them back through the static accessors to build its click parameters. The icon loads
 * either asynchronously through ImageLoader, posted back to this view, or at once from DiskCache.
 */
package com.vivo.mobilead.unified.base.view.rewardvideo;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.appinfo.AdImageUtil;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.view.AdRelativeLayout;
import com.vivo.ad.view.AdViewClickListener;
import com.vivo.ad.view.GifImageView2;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.nnative.viewcallback.S1View;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.unified.base.view.click.AdJumpButtonView;
import com.vivo.mobilead.util.AdIconUtils;
import com.vivo.mobilead.util.AdInfoUtils2;
import com.vivo.mobilead.util.AdModelChecker;
import com.vivo.mobilead.util.AdViewUtils;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.imageload.ImageLoader;
import com.vivo.mobilead.util.imageload.loader.callback.ImageLoadCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Info bar showing an ad's icon, title, description and action button.
 */
public class AdInfoBarView extends AdRelativeLayout 
implements S1View {
 
    /**
     * Created in buildLayout and null until bindData has run; it shows GIF data from ImageLoader
     * or a bitmap from DiskCache.
     */
    private GifImageView2 iconView;
    /**
     * Null until buildLayout runs, and setBtnClick does nothing while it is null.
     */
    private AdJumpButtonView actionButton;
 
    /**
     * Set by bindData and read only when a click happens, so clicks always report the ad bound
     * most recently.
     */
    private AdData adInfo;
 
    private TextView titleView;
 
    private TextView descView;

    /**
     * Screen coordinates of the last ACTION_UP; the local pair below is relative to this view. All
     * four stay 0 until the first release.
     */
    private int rawX;
    private int rawY;
    private int localX;
    private int localY;

    private String encodedStringA = StringDecoder.decode(new byte[] {}
,83);

    private String encodedStringB = StringDecoder.decode(new byte[] {}
,118);

    private String encodedStringC = StringDecoder.decode(new byte[] {}
,124);

    public AdInfoBarView(Context context) {
        super(context);
    }

    public static AdInfoBarView create(Context context) {
        return new AdInfoBarView(context);
    }

    /**
     * Static accessors that let the anonymous listeners below read this view's private state.
     */
    public static GifImageView2 getIconView(AdInfoBarView view) {
        return view.iconView;
    }

    public static AdData getAdInfo(AdInfoBarView view) {
        return view.adInfo;
    }

    public static int getRawX(AdInfoBarView view) {
        return view.rawX;
    }

    public static int getRawY(AdInfoBarView view) {
        return view.rawY;
    }

    public static int getLocalX(AdInfoBarView view) {
        return view.localX;
    }

    public static int getLocalY(AdInfoBarView view) {
        return view.localY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // remember where the touch ended for click reporting
        if (motionEvent.getAction() == 1) {
            // Action 1 is MotionEvent.ACTION_UP. View's click dispatch on release happens inside
            // super.onTouchEvent, so storing the coordinates first lets onClick see this touch's
            // position.
            this.rawX = (int) motionEvent.getRawX();
            this.rawY = (int) motionEvent.getRawY();
            this.localX = (int) motionEvent.getX();
            this.localY = (int) motionEvent.getY();
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Routes both click paths to one listener. The button reports onButtonClick with code 3 and
     * the params the button supplies. The card body reports onViewClick with code 4 and the stored
     * touch coordinates. Nothing is wired if listener is null or bindData has not yet created the
     * button.
     */
    public void setBtnClick(final AdViewClickListener listener) {
        AdJumpButtonView buttonView = this.actionButton;
        if (buttonView != null && listener != null) {
            buttonView.setOnAWClickListener(new WidgetClickListener() {
                @Override
                public void onWidgetClick(View view, AdRequestParams adRequestParams) {
                    // A button click is dropped when no ad is bound or the button passes no
                    // params.
                    if (AdInfoBarView.getAdInfo(AdInfoBarView.this) != null && adRequestParams != null) {
                        listener.onButtonClick(AdInfoBarView.getAdInfo(AdInfoBarView.this), adRequestParams, 3);
                    }
                }
            });
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, a tap released at screen point (540, 1800), 30 px from the
                    // card's left and 20 px from its top, gives raw (540, 1800) and local (30,
                    // 20).
                    AdRequestParams clickParams = AdRequestParams.create(AdInfoBarView.getRawX(AdInfoBarView.this), AdInfoBarView.getRawY(AdInfoBarView.this), AdInfoBarView.getLocalX(AdInfoBarView.this), AdInfoBarView.getLocalY(AdInfoBarView.this), false, ReportEventType.AdSourceType.CLICK).withView(view);
                    listener.onViewClick(AdInfoBarView.getAdInfo(AdInfoBarView.this), clickParams, 4);
                }
            });
        }
    }

    /**
     * Sizes the card (10 dp padding, 60 dp high, centred horizontally) and creates the children.
     * The button is pinned right and the 40 dp icon left, the title sits between them, and the
     * description sits under the title. bindData calls this on every bind, and each call adds
     * another set of children.
     */
    private void buildLayout() {
        int width;
        int dpToPx = DisplayUtils.dpToPx(getContext(), 10.0f);
        int dpToPx2 = DisplayUtils.dpToPx(getContext(), 40.0f);
        setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, DisplayUtils.dpToPx(getContext(), 60.0f));
        // Orientation value 1 gives a full-width card (-1 is MATCH_PARENT) with 13.3 dp side
        // margins. Any other value gives a fixed width and a 10 dp top margin: 251 dp for layout
        // type 103, otherwise 333 dp, which is about 999 px at density 3.0.
        if (DisplayUtils.getOrientation(getContext()) == 1) {
            width = -1;
            layoutParams.leftMargin = DisplayUtils.dpToPx(getContext(), 13.3f);
            layoutParams.rightMargin = DisplayUtils.dpToPx(getContext(), 13.3f);
        } else {
            if (AdRelativeLayout.getLayoutType() == 103) {
                layoutParams.topMargin = dpToPx;
                width = DisplayUtils.dpToPx(getContext(), 251.0f);
            } else {
                layoutParams.topMargin = dpToPx;
                width = DisplayUtils.dpToPx(getContext(), 333.0f);
            }
        }
        layoutParams.width = width;
        // Rule 14 is CENTER_HORIZONTAL within the parent.
        layoutParams.addRule(14);
        setLayoutParams(layoutParams);
        setBackground(AdImageUtil.createRoundBackground(getContext(), 16.0f, StringDecoder.decode(new byte[] {}
,106)));
        this.actionButton = new AdJumpButtonView(getContext());
        // The generated ids let the title and description place themselves against the button and
        // the icon through RelativeLayout rules.
        this.actionButton.setId(AdViewUtils.generateViewId());
        this.actionButton.initStyle();
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2,  -2);
        layoutParams2.addRule(11);
        layoutParams2.addRule(15);
        addView(this.actionButton, layoutParams2);
        this.iconView = new GifImageView2(getContext(), DisplayUtils.dpToPx(getContext(), 8.0f));
        this.iconView.setClickable(false);
        this.iconView.setId(AdViewUtils.generateViewId());
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(dpToPx2, dpToPx2);
        layoutParams3.addRule(9);
        layoutParams3.addRule(15);
        addView(this.iconView, layoutParams3);
        this.titleView = new TextView(getContext());
        this.titleView.setId(AdViewUtils.generateViewId());
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-2,  -2);
        layoutParams4.leftMargin = DisplayUtils.dpToPx(getContext(), 8.0f);
        layoutParams4.rightMargin = DisplayUtils.dpToPx(getContext(), 10.0f);
        // Rules 1 and 0 (RIGHT_OF the icon, LEFT_OF the button) fit the title between the two, so
        // a long title ellipsizes at its end instead of running under the button.
        layoutParams4.addRule(1, this.iconView.getId());
        layoutParams4.addRule(0, this.actionButton.getId());
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setSingleLine();
        this.titleView.setIncludeFontPadding(false);
        this.titleView.setTextSize(1, 16.0f);
        // -16777216 is opaque black, 0xFF000000.
        this.titleView.setTextColor(-16777216);
        this.titleView.setTypeface(Typeface.create(StringDecryptor.decrypt2(new byte[] {}
,54), 0));
        addView(this.titleView, layoutParams4);
        this.descView = new TextView(getContext());
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(-2,  -2);
        layoutParams5.topMargin = DisplayUtils.dpToPx(getContext(), 5.0f);
        layoutParams5.addRule(1, this.iconView.getId());
        layoutParams5.addRule(0, this.actionButton.getId());
        // Rules 3, 5 and 7 put the description below the title and line up its left and right
        // edges with the title's.
        layoutParams5.addRule(3, this.titleView.getId());
        layoutParams5.addRule(5, this.titleView.getId());
        layoutParams5.addRule(7, this.titleView.getId());
        this.descView.setTextSize(1, 13.0f);
        // Gravity 3 is LEFT.
        this.descView.setGravity(3);
        this.descView.setEllipsize(TextUtils.TruncateAt.END);
        this.descView.setSingleLine();
        this.descView.setIncludeFontPadding(false);
        this.descView.setTextColor(-16777216);
        addView(this.descView, layoutParams5);
    }

    /**
     * Returns early on null. Otherwise it stores the ad, builds the views, then sets the title,
     * description, icon and button text.
     */
    public void bindData(AdData adData) {
        if (adData == null) {
            return;
        }
        this.adInfo = adData;
        buildLayout();
        // A valid ad takes its title from the weight item, and the title stays empty if that item
        // is null. Any other ad shows the getClickUrl value instead.
        if (AdModelChecker.isValidAd(this.adInfo)) {
            AdItem weightInfo = this.adInfo.getWeightInfo();
            if (weightInfo != null) {
                this.titleView.setText(weightInfo.getTitle());
            }
        } else {
            this.titleView.setText(AdInfoUtils2.getClickUrl(adData));
        }
        // Reads the title text back, so it must run after whichever branch above set it.
        AdIconUtils.applyModelText(getContext(), adData, this.titleView, this.titleView.getText().toString());
        this.descView.setText(AdInfoUtils2.getImageUrl(adData));
        final String packageName = AdInfoUtils2.getPackageName(adData);
        // Only a package name ending in this suffix goes through the async ImageLoader. An empty
        // or non-matching value is looked up in DiskCache directly.
        if (!TextUtils.isEmpty(packageName) && packageName.endsWith(StringDecryptor.decrypt2(new byte[] {}
,153))) {
            ImageLoader.getInstance().load(packageName, new ImageLoadCallback() {
                @Override
                public void onSuccess(String str, final byte[] bArr, final File file) {
                    super.onSuccess(str, bArr, file);
                    // The view is updated in a Runnable posted to this view, not inside the load
                    // callback itself.
                    AdInfoBarView.this.post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            AdInfoBarView.getIconView(AdInfoBarView.this).setGifData(bArr, file);
                        }
                    });
                }
            });
        } else {
            this.iconView.setImageBitmap(DiskCache.getInstance().getBitmap(packageName));
        }
        this.actionButton.setText(adData);
    }
}
