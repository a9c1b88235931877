/*
 * Builds a rounded card for a single ad: an icon, a row of name, source and size labels, a
 * coloured one-line title, an action button and, once data is bound, an app-detail view, all
 * stacked inside one vertical container. The constructor creates the children in a fixed order,
 * and setAdData later fills them from AdData, loads the icon asynchronously and may rewrite the
 * title from the creative's first button. Touch-up coordinates captured while intercepting events
 * feed the request parameters that the icon and container click handlers pass to the
 * BtnClickListener, while the action button reports its own clicks. An orientation set from
 * outside changes the container width and title size during layout.
 */
package com.vivo.mobilead.unified.base.view.rewardvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.appinfo.AdImageUtil;
import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.ad.model.PermissionInfo;
import com.vivo.ad.view.BtnClickListener;
import com.vivo.ad.view.dialog.DialogListener;
import com.vivo.mobilead.model.AdRequestParams;
import com.vivo.mobilead.model.ReportEventType.AdSourceType;
import com.vivo.mobilead.nnative.NativeManager;
import com.vivo.mobilead.unified.base.annotation.NonNull;
import com.vivo.mobilead.unified.base.annotation.Nullable;
import com.vivo.mobilead.unified.base.callback.WidgetClickListener;
import com.vivo.mobilead.unified.base.view.AppDetailView;
import com.vivo.mobilead.unified.base.view.click.AdImageClickView;
import com.vivo.mobilead.unified.base.view.click.AdJumpButtonView;
import com.vivo.mobilead.unified.base.view.click.AdLinearContainer2;
import com.vivo.mobilead.util.AdIconUtils;
import com.vivo.mobilead.util.AdInfoUtils2;
import com.vivo.mobilead.util.AdModelChecker;
import com.vivo.mobilead.util.AdViewUtils;
import com.vivo.mobilead.util.AdVisibilityUtils;
import com.vivo.mobilead.util.ColorParser;
import com.vivo.mobilead.util.AdJumpHelper;
import com.vivo.mobilead.util.DisplayUtils;
import com.vivo.mobilead.util.imageload.ImageLoader;
import com.vivo.mobilead.util.image.load.callback.ImageLoadCallback;
import com.vivo.mobilead.util.threads.SafeRunnable;

import java.io.File;
import java.util.List;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Outer LinearLayout that only pads and hosts contentLayout; every visible part lives inside that
 * container.
 */
public class AdCardView extends LinearLayout {

    /**
     * Null until setAdData runs; read by both area-click handlers, the title refresh and the
     * pre-draw callback.
     */
    private AdData adData = null;

    /**
     * Vertical container holding every visible child; created first in d() and never replaced.
     */
    private AdLinearContainer2 contentLayout = null;

    private TextView titleView;

    /**
     * Title text rendered by updateTitleText; setAdData may replace it with the first button
     * label, the installed-app branch may replace it again, and the suffix is appended to it at
     * most once.
     */
    private String descText = StringDecoder.decode(new byte[]{}, 142);

    /**
     * 0 gives a full-width container with an 18dip title, 1 a 233dp-wide container with a 16dip
     * title; onLayout leaves any other value untouched. Changed only through setLayoutOrientation.
     */
    private int orientation = 0;

    private AdImageClickView adImage;

    /**
     * Marker searched for in descText to split the title into three colour spans; appended when
     * absent.
     */
    private String suffix = StringDecryptor.decrypt2(new byte[]{}, 248);
    private TextView nameView;
    private TextView sourceView;
    private TextView sizeView;

    private LinearLayout infoRow;

    private AdJumpButtonView actionButton;

    /**
     * Receives area clicks (code 4) from the icon and container and button clicks (code 3) from
     * the action button; with none set, clicks are dropped.
     */
    private BtnClickListener btnClickListener;

    /**
     * Created in the constructor so setPermissionDialogListener can forward to it before data
     * arrives, but added to the container only in setAdData.
     */
    private AppDetailView adView;

    public AdCardView(@NonNull Context context) {
        this(context, null);
    }

    public AdCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        d();
    }


    /**
     * Builds the horizontal row of name, source and size labels, all 13dip, and appends it to
     * contentLayout under the icon. Name and source widths are capped in ems and ellipsized at the
     * end so long text cannot push the size label off the row; the size label has no cap.
     */
    private void a(Context context) {
        nameView = new TextView(context);
        sourceView = new TextView(context);
        sizeView = new TextView(context);

        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        sourceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

        nameView.setMaxLines(1);
        nameView.setMaxEms(5);
        nameView.setEllipsize(TextUtils.TruncateAt.END);

        sourceView.setMaxLines(1);
        sourceView.setMaxEms(9);
        sourceView.setEllipsize(TextUtils.TruncateAt.END);

        nameView.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 215)));
        sourceView.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 100)));
        sizeView.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 247)));

        LayoutParams nameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameLayoutParams.rightMargin = DisplayUtils.dpToPx(context, 5);
        LayoutParams sourceLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sourceLayoutParams.rightMargin = DisplayUtils.dpToPx(context, 5);
        LayoutParams sizeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        infoRow = new LinearLayout(context);
        infoRow.addView(nameView, nameLayoutParams);
        infoRow.addView(sourceView, sourceLayoutParams);
        infoRow.addView(sizeView, sizeLayoutParams);
        infoRow.setOrientation(LinearLayout.HORIZONTAL);
        infoRow.setGravity(Gravity.CENTER);


        // The row spans the container width, is centred and sits 10dp below the icon.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.topMargin = DisplayUtils.dpToPx(getContext(), 10);

        if(contentLayout != null) {
            contentLayout.addView(infoRow, params);
        }
    }

    /**
     * Creates the bold, single-line, ellipsized title and appends it after the info row.
     * updateTitleText needs titleView assigned because it writes into it; adData is still null at
     * this point, so only the suffix and colouring are applied.
     */
    private void b() {
        titleView = new TextView(getContext());
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.gravity = Gravity.CENTER;
        contentLayoutParams.topMargin = DisplayUtils.dpToPx(getContext(), 10);
        titleView.setLayoutParams(contentLayoutParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(DisplayUtils.dpToPx(getContext(), 10), 0, DisplayUtils.dpToPx(getContext(), 10), 0);

        updateTitleText();

        contentLayout.addView(titleView, contentLayoutParams);
    }

    /**
     * Creates the 50dp icon with 12dp rounded corners, placed first in the container, and turns it
     * into an area click.
     */
    private void c() {
        adImage = new AdImageClickView(getContext(), DisplayUtils.dpToPx(getContext(), 12));
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        int size = DisplayUtils.dpToPx(getContext(), 50);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        params.topMargin = DisplayUtils.dpToPx(getContext(), 15);

        if(contentLayout != null) {
            contentLayout.addView(adImage, params);
        }

        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btnClickListener != null) {
                    // Area clicks are forwarded only when AdVisibilityUtils.isType1Hidden(adData)
                    // is true; otherwise the tap is ignored here.
                    if (AdVisibilityUtils.isType1Hidden(adData)) {
                        AdRequestParams adRequestParams = new AdRequestParams();
                        // Uses the touch-up coordinates stored by onInterceptTouchEvent, which
                        // sees ACTION_UP before the click is dispatched. If building the
                        // parameters throws, the blank AdRequestParams created above is sent so
                        // the click is still reported.
                        try {
                            adRequestParams = AdRequestParams.create(
                                    upRawX,
                                    upRawY,
                                    upX,
                                    upY,
                                    false,
                                    AdSourceType.CLICK
                            ).setJump(NativeManager.getInstance().handlerJump(v)).setArea(NativeManager.getInstance().getArea(v));
                        } catch (Exception e) {

                        }
                        // Area code 4 marks this tap; the container handler sends the same code.
                        btnClickListener.onAreaClick(adData, adRequestParams, 4);
                    }
                }
            }
        });
    }

    /**
     * Runs once from the constructor: gives the card a generated id, 15dp padding and a vertical
     * container with a 16-radius rounded background, then adds children in the order icon, info
     * row, title, button. Changing this order changes the visual stacking, and b() and a() add to
     * contentLayout without a null check, so it must exist first.
     */
    private void d() {
        setId(AdViewUtils.generateViewId());
        contentLayout = new AdLinearContainer2(getContext());
        DisplayUtils.dpToPx(getContext(), 199.33333f);
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayoutParams.gravity = Gravity.CENTER;
        int padding = DisplayUtils.dpToPx(getContext(), 15);
        setPadding(padding, padding, padding, padding);

        contentLayout.setLayoutParams(contentLayoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackground(
                AdImageUtil.createCornerDrawable(
                        getContext(),
                        16,
                        StringDecryptor.decrypt2(new byte[]{}, 60)
                )
        );

        addView(contentLayout);

        c();
        a(getContext());
        b();
        a();

        // Same forwarding rules as the icon: the whole card body acts as an area click with code
        // 4, reusing the last touch-up coordinates.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btnClickListener != null) {
                    if (AdVisibilityUtils.isType1Hidden(adData)) {
                        AdRequestParams adRequestParams = new AdRequestParams();
                        try {
                            adRequestParams = AdRequestParams.create(
                                    upRawX,
                                    upRawY,
                                    upX,
                                    upY,
                                    false,
                                    AdSourceType.CLICK
                            ).setJump(NativeManager.getInstance().handlerJump(v)).setArea(NativeManager.getInstance().getArea(v));
                        } catch (Exception e) {

                        }
                        btnClickListener.onAreaClick(adData, adRequestParams, 4);
                    }
                }
            }
        });

        // Kept detached here; setAdData binds it and adds it below the button.
        adView = new AppDetailView(getContext());
    }

    /**
     * Rebuilds the coloured title from descText. When adData has weight info and a creative and
     * the app package is reported installed, descText switches to a different fixed text and a
     * non-empty first button label is overwritten with code 10 and a new label. The suffix is then
     * appended if missing and the text split into three ForegroundColorSpans, e.g. length 12 with
     * the suffix at index 8 gives spans 0 to 8, 8 to 10 and 10 to 12.
     */
    private void updateTitleText() {
        if (adData != null && adData.getWeightInfo() != null && adData.getCreative() != null
                && AdJumpHelper.isAppInstalled(getContext(), adData.getWeightInfo().getAppPackage())) {
            descText = StringDecryptor.decrypt2(new byte[]{}, 198);
            List<PermissionInfo> buttons = adData.getCreative().getButtons();
            if (buttons != null && buttons.size() > 0) {
                PermissionInfo info = buttons.get(0);
                if (info != null && info.getLabel() != null && !info.getLabel().isEmpty()) {
                    info.setCode(10);
                    info.setLabel(StringDecoder.decode(new byte[]{},
                            119));
                }
            }
        }
        // The contains check keeps repeated calls (constructor, then setAdData) from appending the
        // suffix twice.
        if (!descText.contains(suffix)) {
            descText = descText + suffix;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(descText);
        // After the append above the suffix is present, so this branch runs on every call.
        int suffixIndex = descText.indexOf(suffix);
        if (suffixIndex != -1) {
            // text before the suffix, the two suffix characters and the rest are colored separately
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 162))), 0, suffixIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan suffixSpan = new ForegroundColorSpan(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 128)));
            // Only the two characters starting at the suffix get the middle colour; the third span
            // starts right after them whatever the suffix length.
            int suffixEnd = suffixIndex + 2;
            builder.setSpan(suffixSpan, suffixIndex, suffixEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 104))), suffixEnd, descText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(builder);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach, so the one-shot pre-draw work repeats after the card is
        // re-attached.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Also removed on detach in case the card leaves the window before its first draw.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }
    /**
     * One-shot callback: on the first pre-draw after attach it unregisters itself and lets
     * AdIconUtils adjust the name label, action button and container from adData using the name
     * text already set. Returning true lets the current frame draw.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            getViewTreeObserver().removeOnPreDrawListener(this);
            AdIconUtils.applyModelContent(getContext(), adData, nameView, String.valueOf(nameView.getText()), actionButton, contentLayout);
            return true;
        }
    };

    /**
     * Last ACTION_UP position, screen-relative (raw) and view-relative; written in
     * onInterceptTouchEvent, read by the two area-click handlers, and 0 until the first touch-up.
     */
    public int upRawX;
    public int upRawY;
    public int upX;
    public int upY;

    // remembers the touch-up coordinates for click reporting
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_UP carries no pointer-index bits, so comparing getAction() to it matches the
        // final pointer lifting.
        int action = ev.getAction();
        if(action == MotionEvent.ACTION_UP) {
            upRawX = (int) ev.getRawX();
            upRawY = (int) ev.getRawY();
            upX = (int) ev.getX();
            upY = (int) ev.getY();
        }
        // Returns the default result, so recording coordinates never takes events away from the
        // children.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Only adjusts when the container carries LinearLayout params, which d() sets; the width
        // set here is used on the container's next measure.
        if(contentLayout != null && contentLayout.getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
            if(orientation == 0) {
                params.width = LayoutParams.MATCH_PARENT;
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            } else if(orientation == 1){
                params.width = DisplayUtils.dpToPx(getContext(), 233);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        }

    }

    /**
     * Binds an ad: starts the icon load, fills the info row when AdModelChecker accepts the data,
     * styles the action button, may rewrite the title from the first button label, then binds
     * adView for the current screen orientation and appends it. adView is added on each call, and
     * Android throws when a view that already has a parent is added again, so callers must bind
     * only once per card.
     */
    public void setAdData(AdData adData) {
        this.adData = adData;

        if(adImage != null) {
            String packageName = AdInfoUtils2.getPackageName(this.adData);
            // The load key is the package name from AdInfoUtils2; both callbacks post before
            // touching adImage, so UI updates happen on the view's thread whatever thread the
            // loader calls back on.
            ImageLoader.getInstance().load(packageName, new ImageLoadCallback() {
                @Override
                public void onBitmapLoaded(final String url, final Bitmap bitmap) {
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            if(bitmap != null) {
                                adImage.setImageBitmap(bitmap);
                            }
                        }
                    });
                }

                @Override
                public void onBytesLoaded(final String str, final byte[] data, final File file) {
                    super.onBytesLoaded(str, data, file);
                    post(new SafeRunnable() {
                        @Override
                        public void safelyRun() {
                            // Either bytes or a file is enough; the overlay colour is applied
                            // before setGif receives both.
                            if(data != null || file != null) {
                                adImage.setGifRoundWithOverlayColor(
                                        ColorParser.parseColor(
                                                StringDecryptor.decrypt2(new byte[]{}, 218)
                                        )
                                );
                                adImage.setGif(data, file);
                            }
                        }
                    });
                }
            });
        }

        // Labels are filled only for data AdModelChecker accepts; an exception while reading
        // weight info leaves them as they were.
        if(AdModelChecker.isValidAd(this.adData)) {
            try {
                AdItem weightInfo = adData.getWeightInfo();
                if(weightInfo != null) {
                    nameView.setText(weightInfo.getTitle());
                    sourceView.setText(StringDecryptor.decrypt2(new byte[]{}, 226) + weightInfo.getReportUrl());
                    // Size is divided by 1024 with integer division before the unit text is
                    // appended, e.g. 2,560,000 becomes 2500.
                    sizeView.setText(weightInfo.getSize() / 1024L + StringDecoder.decode(new byte[]{}, 29));
                }
            } catch (Exception e) {

            }
        }

        // actionButton is non-null here because a() runs in the constructor; setText receives the
        // whole AdData.
        actionButton.setText(this.adData);
        actionButton.applyStyle();
        actionButton.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 218)));
        // With no rating description the button gets a two-colour gradient; otherwise that
        // description string is handed to createRoundDrawable instead.
        if(TextUtils.isEmpty(AdInfoUtils2.getRatingDesc(adData))) {
            actionButton.setBackground(
                    AdImageUtil.createGradientDrawable(
                            getContext(),
                            30,
                            StringDecryptor.decrypt2(new byte[]{}, 127),
                            StringDecryptor.decrypt2(new byte[]{}, 110)
                    )
            );
        } else {
            actionButton.setBackground(
                    AdImageUtil.createRoundDrawable(
                            getContext(),
                            30,
                            AdInfoUtils2.getRatingDesc(adData)
                    )
            );
        }
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        actionButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // A non-empty first button label becomes the title, and updateTitleText then runs, which
        // for an installed app replaces it again and rewrites that label. When the label is
        // missing or empty updateTitleText is not called again, so the installed-app text is not
        // applied for this data.
        if(adData != null) {
            if(adData.getCreative() != null && adData.getCreative().getButtons() != null) {
                List<PermissionInfo> buttons = adData.getCreative()
                        .getButtons();
                if (buttons != null && buttons.size() > 0) {
                    PermissionInfo info = buttons.get(0);
                    if (info != null) {
                        if (info.getLabel() != null && !info.getLabel().isEmpty()) {
                            descText = info.getLabel();
                            updateTitleText();
                        }
                    }
                }
            }
        }


        // The boolean tells AppDetailView whether DisplayUtils reports orientation 1.
        if(DisplayUtils.getOrientation(getContext()) == 1) {
            adView.bindData(this.adData, true, "");
        } else {
            adView.bindData(this.adData, false, "");
        }
        LayoutParams adLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        adLayoutParams.gravity = Gravity.CENTER;
        adLayoutParams.bottomMargin = DisplayUtils.dpToPx(getContext(), 13);
        // Added last, so it sits below the action button with a 13dp bottom margin.
        contentLayout.addView(adView, adLayoutParams);
    }

    public void setBtnClick(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    /**
     * Only a real change triggers requestLayout, whose layout pass lets onLayout apply the new
     * width and title size.
     */
    public void setLayoutOrientation(final int orientation) {
        if(this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    /**
     * Creates the full-width, 41.33dp-high action button with 10dp top and bottom and 15dp side
     * margins and appends it after the title.
     */
    private void a() {
        actionButton = new AdJumpButtonView(getContext());
        LayoutParams actionButtonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                DisplayUtils.dipToPx(getContext(), 41.33f));
        int top = DisplayUtils.dpToPx(getContext(), 10);
        int h = DisplayUtils.dpToPx(getContext(), 15);
        actionButtonLayoutParams.topMargin = top;
        actionButtonLayoutParams.leftMargin = h;
        actionButtonLayoutParams.rightMargin = h;
        actionButtonLayoutParams.bottomMargin = top;
        contentLayout.addView(actionButton, actionButtonLayoutParams);
        actionButton.setOnAWClickListener(new WidgetClickListener() {
            @Override
            public void onClick(View v, AdRequestParams adRequestParams) {
                // Button clicks are reported with code 3 only when a listener, adData and request
                // parameters are all present.
                if(btnClickListener != null && adData != null && adRequestParams != null) {
                    btnClickListener.onButtonClick(adData, adRequestParams, 3);
                }
            }
        });
    }

    /**
     * Stored and forwarded at once; adView exists from construction, so the forward takes effect
     * even before setAdData.
     */
    public void setPermissionDialogListener(DialogListener permissionListener) {
        this.permissionListener = permissionListener;
        if(adView != null) {
            adView.setPermissionDialogListener(permissionListener);
        }
    }

    private DialogListener permissionListener;


}
