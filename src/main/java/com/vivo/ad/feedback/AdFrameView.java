/*
 * Hosts an ad tag view inside a transparent FrameLayout and, when the ad allows it, opens the
 * feedback AdDialog on tap. Params collects data, layout defaults and listeners. build() goes
 * through bind(), which decides clickability, stores the dialog inputs via setAdInfo and installs
 * the tap handler via setContent; create() only shows a non-clickable tag from a cached image and
 * text. Internal listeners keep the showing flag in step with the dialog, forward to the stored
 * listeners, and accumulate the clicked flag that becomes the next dialog's closeWhenEmpty.
 */
package com.vivo.ad.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.ad.view.AdDialog.DialogListener;
import com.vivo.ad.view.TagView;
import com.vivo.mobilead.listener.BaseClickListener;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.cache2.DiskCache;
import com.vivo.mobilead.util.AdViewUtils;
import com.vivo.mobilead.util.CommonUtils;
import com.vivo.mobilead.util.DisplayUtils;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.CreativeInfo;

public class AdFrameView extends FrameLayout {
    private TagView adView;
    /**
     * True between the dialog's show and dismiss callbacks.
     */
    private boolean showing = false;
    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnDismissListener dismissListener;
    private AdData adModel;
    private String adId;
    private AdDialog.Listener clickListener;
    /**
     * Once any dialog reports true it stays true and is passed as closeWhenEmpty to every later
     * dialog.
     */
    private boolean clicked;
    private DialogListener callback;
    /**
     * Given to the Builder as the dialog's show listener; the showListener it forwards to is the
     * one stored by setAdInfo, which in bind() is its own wrapper around params.showListener.
     */
    private DialogInterface.OnShowListener internalShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            AdFrameView.this.showing = true;
            if (AdFrameView.this.showListener != null) {
                AdFrameView.this.showListener.onShow(dialog);
            }

        }
    };
    /**
     * Same chain as the show side: dialog → wrapper → this → bind()'s listener →
     * params.dismissListener.
     */
    private DialogInterface.OnDismissListener internalDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            AdFrameView.this.showing = false;
            if (AdFrameView.this.dismissListener != null) {
                AdFrameView.this.dismissListener.onDismiss(dialog);
            }

        }
    };
    /**
     * ORs in the dialog's flag, so a false after an earlier true still forwards true to
     * clickListener.
     */
    private AdDialog.Listener internalClickListener = new AdDialog.Listener() {
        @Override
        public void onSelected(String title, boolean isClicked) {
            AdFrameView.this.clicked = AdFrameView.this.clicked || isClicked;
            if (AdFrameView.this.clickListener != null) {
                AdFrameView.this.clickListener.onSelected(title, AdFrameView.this.clicked);
            }

        }
    };

    public AdFrameView(@NonNull Context context) {
        super(context);
        this.init();
    }

    private void init() {
        this.setBackgroundColor(0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    /**
     * Used by Params.create(): binds a bitmap looked up in DiskCache by imagePath together with
     * the brand and tag text, passes false where bind() passes its clickable flag, and installs no
     * tap handler.
     */
    private void addAdView(Params params, String imagePath, String brand, String tag) {
        TagView adView = this.createAdView(params);
        adView.bindData(DiskCache.getInstance().getBitmap(imagePath), brand, tag, false);
        this.addView(adView);
    }

    /**
     * The Params cancelable flag becomes the initial clicked value through bind's isClick
     * argument.
     */
    public void applyParams(Params params) {
        this.bind(params, Params.isCancelable(params));
    }

    /**
     * Replaces the adView field with a fresh TagView styled from Params; bind() and the dialog
     * listeners then act on this new instance.
     */
    private TagView createAdView(Params params) {
        this.adView = new TagView(this.getContext());
        this.adView.setSize(params.width, params.height);
        this.adView.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
        this.adView.setBackgroundStyle(params.color, params.cornerRadii);
        return this.adView;
    }

    /**
     * Stores the values the tap handler reads when building a dialog, and enables the view.
     */
    public void setAdInfo(AdData adData, String adId, DialogInterface.OnShowListener showListener, DialogInterface.OnDismissListener dismissListener, AdDialog.Listener listener, boolean isClicked, DialogListener callback) {
        this.showListener = showListener;
        this.dismissListener = dismissListener;
        this.adModel = adData;
        this.adId = adId;
        this.clickListener = listener;
        this.callback = callback;
        this.clicked = isClicked;
        this.setEnabled(true);
    }

    /**
     * Builds the tag and decides whether it opens feedback. Example: a creative that is not
     * clickable → no dialog; no creative and a list of 3 items → dialog enabled.
     */
    public void bind(final Params params, boolean isClick) {
        this.createAdView(params);
        this.setId(AdViewUtils.generateViewId());
        CreativeInfo creativeInfo = params.adModel != null && params.adModel.getCreative() != null ? params.adModel.getCreative() : null;
        boolean creativeClickable = true;
        if (creativeInfo != null) {
            creativeClickable = creativeInfo.isClickable();
        }

        // the feedback dialog is offered only when the creative allows it and there are items to show
        boolean clickable;
        if (creativeClickable && params.adModel != null && params.adModel.getAdList() != null && params.adModel.getAdList().size() > 0) {
            clickable = true;
        } else {
            clickable = false;
        }

        if (clickable) {
            // These listeners update the tag's feedback indicator with decoded text, set showing,
            // then forward to the Params listeners; they end up behind internalShowListener and
            // internalDismissListener.
            this.setAdInfo(params.adModel, params.adId, new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    AdFrameView.this.adView.setFeedbackIndicator(StringDecoder.decode(new byte[0], 148));
                    AdFrameView.this.showing = true;
                    if (params.showListener != null) {
                        params.showListener.onShow(dialog);
                    }

                }
            }, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AdFrameView.this.adView.setFeedbackIndicator(StringDecryptor.decrypt2(new byte[0], 125));
                    AdFrameView.this.showing = false;
                    if (params.dismissListener != null) {
                        params.dismissListener.onDismiss(dialog);
                    }

                }
            }, Params.getListener(params), isClick, Params.getCallback(params));
        } else {
            // Clears every stored input, so a re-bound view cannot open a dialog with earlier
            // data.
            this.setAdInfo((AdData) null, (String) null, (DialogInterface.OnShowListener) null, (DialogInterface.OnDismissListener) null, (AdDialog.Listener) null, false, (DialogListener) null);
        }

        // The bitmap is looked up in DiskCache by the brand value, while the image URL and button
        // text are passed as strings.
        if (params.adModel != null) {
            this.adView.bindData(DiskCache.getInstance().getBitmap(params.adModel.getBrand()), params.adModel.getImageUrl(), params.adModel.getButtonText(), clickable);
        }

        this.setContent(this.adView, clickable);
    }

    /**
     * Clears the tag and stops it responding to taps; the view stays attached.
     */
    public void release() {
        if (this.adView != null) {
            this.adView.clear();
            this.adView.setClickable(false);
        }

    }

    /**
     * Detaches the view from any earlier parent first, since a View can have only one parent, then
     * makes it the only child. With isClick true, each tap builds a new AdDialog from the
     * currently stored fields, and only when the context is an Activity.
     */
    public void setContent(View view, boolean isClick) {
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            if (isClick) {
                view.setOnClickListener(new BaseClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        if (AdFrameView.this.getContext() instanceof Activity) {
                            Activity activity = (Activity) AdFrameView.this.getContext();
                            (new AdDialog.Builder(activity)).setAdId(AdFrameView.this.adId).setAdModel(AdFrameView.this.adModel).setOnDismissListener(AdFrameView.this.internalDismissListener).setOnShowListener(AdFrameView.this.internalShowListener).setListener(AdFrameView.this.internalClickListener).setCallback(AdFrameView.this.callback).setCloseWhenEmpty(AdFrameView.this.clicked).show();
                        }

                    }
                });
            }

            this.removeAllViews();
            this.addView(view);
        }
    }

    /**
     * Public fields may be set directly after construction; the listener, callback and cancelable
     * flag are reachable only through the setters and the static getters.
     */
    public static class Params {
        public Context context;
        public AdData adModel;
        public String adId;
        public String imageUrl;
        public String title;
        public String description;
        public int width = 10;
        public int height = -1;
        public DialogInterface.OnShowListener showListener;
        public DialogInterface.OnDismissListener dismissListener;
        private AdDialog.Listener listener;
        private DialogListener callback;
        private boolean cancelable;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;
        public int color;
        public float[] cornerRadii;

        public Params(Context context, String imageUrl, String title, String description) {
            this.context = context;
            this.imageUrl = imageUrl;
            this.title = title;
            this.description = description;
            this.initDefaults();
        }

        /**
         * adModel is assigned before initDefaults, so prepareAdItems sees the ad data; the
         * four-string constructor leaves adModel null when initDefaults runs.
         */
        public Params(Context context, AdData adData, String adId) {
            this.context = context;
            this.adModel = adData;
            this.adId = adId;
            this.initDefaults();
        }

        public static boolean isCancelable(Params params) {
            return params.cancelable;
        }

        public static AdDialog.Listener getListener(Params params) {
            return params.listener;
        }

        public static DialogListener getCallback(Params params) {
            return params.callback;
        }

        /**
         * Defaults are 5 dp horizontal and 2 dp vertical padding, a colour parsed from a decoded
         * string, and eight equal 3 dp radii (x and y for each of the four corners).
         */
        private void initDefaults() {
            this.paddingLeft = DisplayUtils.dipToPx(this.context, 5.0F);
            this.paddingTop = DisplayUtils.dipToPx(this.context, 2.0F);
            this.paddingRight = DisplayUtils.dipToPx(this.context, 5.0F);
            this.paddingBottom = DisplayUtils.dipToPx(this.context, 2.0F);
            this.color = Color.parseColor(StringDecoder.decode(new byte[0], 58));
            float cornerRadius = (float) DisplayUtils.dpToPx(this.context, 3.0F);
            this.cornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
            CommonUtils.prepareAdItems(this.adModel);
        }

        /**
         * Gives a display-only view; build() gives one wired for the feedback dialog.
         */
        public AdFrameView create() {
            AdFrameView view = new AdFrameView(this.context);
            view.addAdView(this, this.imageUrl, this.title, this.description);
            return view;
        }

        public AdFrameView build() {
            AdFrameView view = new AdFrameView(this.context);
            view.applyParams(this);
            return view;
        }

        public Params setOnShowListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Params setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Params setListener(AdDialog.Listener dialogListener) {
            this.listener = dialogListener;
            return this;
        }

        public Params setCallback(DialogListener dialogListener) {
            this.callback = dialogListener;
            return this;
        }

        /**
         * Although stored as cancelable, this value becomes the initial clicked flag in build().
         */
        public Params setCancelable(boolean isClickable) {
            this.cancelable = isClickable;
            return this;
        }
    }
}
