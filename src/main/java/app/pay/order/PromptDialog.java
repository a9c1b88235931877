/*
 * Builds a prompt dialog from a layout that is looked up by name at runtime, with content, icon,
 * close, confirm and cancel views. The constructor runs initLayout once. It reads a stored integer
 * that sets the order of two button panels, sizes the content and icon from the screen's
 * orientation and size, and turns the window into a transparent, undimmed full-screen surface.
 * Callers then attach listeners through the setters. Those setters also show or hide the confirm
 * and cancel buttons. The click handlers read the listeners at click time, so listeners set after
 * construction still take effect.
 */
package app.pay.order;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import analytics.model.Logger;
import analytics.model.PrefsHelper;
import app.util.toast.DensityUtil2;

public class PromptDialog extends Dialog {
    /**
     * Resource id of the view stored in firstPanel; in mode 1 secondPanel is placed below it.
     */
    public int bottomLayoutId;
    public ImageView iconImage;
    /**
     * Resource id of the view stored in secondPanel; in mode 0 firstPanel is placed below it.
     */
    public int firstLayoutId;
    public LinearLayout contentLayout;
    public ImageView closeButton;
    public View cancelButton;
    public View confirmButton;
    public LinearLayout firstPanel;
    /**
     * Comes from PrefsHelper with a default of 0. Mode 0 puts firstPanel below secondPanel, mode 1
     * does the reverse, and any other value keeps the inflated layout's arrangement.
     */
    public int layoutMode;
    public LinearLayout secondPanel;

    /**
     * All three start null, and every click handler skips a null listener.
     */
    public View.OnClickListener confirmListener = null;
    public View.OnClickListener cancelListener = null;
    public View.OnClickListener closeListener = null;

    public PromptDialog(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * The anonymous click handlers in initLayout call these static getters to read the current
     * listener at the moment of each click.
     */
    public static View.OnClickListener getCloseListener(PromptDialog promptDialog) {
        return promptDialog.closeListener;
    }

    public static View.OnClickListener getCancelListener(PromptDialog promptDialog) {
        return promptDialog.cancelListener;
    }

    public static View.OnClickListener getConfirmListener(PromptDialog promptDialog) {
        return promptDialog.confirmListener;
    }

    public void setCancelListener(View.OnClickListener onClickListener) {
        // 8 is View.GONE and 0 is View.VISIBLE, so passing null removes the button from the layout
        // and a listener brings it back.
        cancelButton.setVisibility(onClickListener == null ? 8 : 0);
        cancelListener = onClickListener;
    }

    public void setConfirmListener(View.OnClickListener onClickListener) {
        confirmButton.setVisibility(onClickListener == null ? 8 : 0);
        confirmListener = onClickListener;
    }

    /**
     * The close button stays visible either way; with no listener it only dismisses.
     */
    public void setCloseListener(View.OnClickListener onClickListener) {
        closeListener = onClickListener;
    }

    public void initLayout(Context context) {
        // The layout is found by resource name in the host package rather than through a compiled
        // R constant.
        int layoutId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 141), StringDecryptor.decode(new byte[]{}, 9), context.getPackageName());
        layoutMode = PrefsHelper.getInt(StringDecryptor.decode(new byte[]{}, 171), StringDecryptor.decode(new byte[]{}, 142), 0);
        if (layoutId != -1) {
            RelativeLayout root = (RelativeLayout) LayoutInflater.from(context).inflate(layoutId, null);
            int contentLayoutId = context.getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 215), StringDecryptor.decode(new byte[]{}, 55), context.getPackageName());
            int iconImageId = context.getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 190), StringDecryptor.decode(new byte[]{}, 234), context.getPackageName());
            contentLayout = (LinearLayout) root.findViewById(contentLayoutId);
            iconImage = (ImageView) root.findViewById(iconImageId);
            confirmButton = root.findViewById(context.getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 174), StringDecoder.decode(new byte[]{}, 89), context.getPackageName()));
            cancelButton = root.findViewById(context.getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 189), StringDecryptor.decode(new byte[]{}, 202), context.getPackageName()));
            closeButton = (ImageView) root.findViewById(context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 248), StringDecryptor.decode(new byte[]{}, 16), context.getPackageName()));
            firstLayoutId = getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 153), StringDecryptor.decode(new byte[]{}, 235), getContext().getPackageName());
            bottomLayoutId = getContext().getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 4), StringDecryptor.decode(new byte[]{}, 182), getContext().getPackageName());
            secondPanel = (LinearLayout) root.findViewById(firstLayoutId);
            firstPanel = (LinearLayout) root.findViewById(bottomLayoutId);
            RelativeLayout.LayoutParams layoutParams;
            if (layoutMode == 0) {
                // -1 is MATCH_PARENT, -2 is WRAP_CONTENT, and rule 3 is RelativeLayout.BELOW with
                // a 20dp gap. These params replace the panel's inflated ones entirely, so any XML
                // rules on that panel are dropped.
                layoutParams = new RelativeLayout.LayoutParams(-1, -2);
                layoutParams.addRule(3, firstLayoutId);
                layoutParams.topMargin = DensityUtil2.dipToPx(context, 20.0f);
                firstPanel.setLayoutParams(layoutParams);
            } else if (layoutMode == 1) {
                layoutParams = new RelativeLayout.LayoutParams(-1, -2);
                layoutParams.addRule(3, bottomLayoutId);
                layoutParams.topMargin = DensityUtil2.dipToPx(context, 20.0f);
                secondPanel.setLayoutParams(layoutParams);
            }
            // The handler fades the tapped view from alpha 0 to 1 over 300 ms, runs the close
            // listener, and then always dismisses, so the listener runs while the dialog is still
            // showing.
            closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f).setDuration(300L).start();
                    if (PromptDialog.this.getCloseListener(PromptDialog.this) != null) {
                        PromptDialog.this.getCloseListener(PromptDialog.this).onClick(view);
                    }
                    PromptDialog.this.dismiss();
                }
            });
            // Neither confirm nor cancel dismisses the dialog on its own; a listener has to do
            // that if it is needed.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (PromptDialog.this.getConfirmListener(PromptDialog.this) != null) {
                        PromptDialog.this.getConfirmListener(PromptDialog.this).onClick(view);
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (PromptDialog.this.getCancelListener(PromptDialog.this) != null) {
                        PromptDialog.this.getCancelListener(PromptDialog.this).onClick(view);
                    }
                }
            });
            Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            int iconHeight = DensityUtil2.dipToPx(context, 60.0f);
            int maxContentSize = DensityUtil2.dipToPx(context, 340.0f);
            // Logs the max content size and screen dimensions for diagnosis and does not affect
            // the layout.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder.decode(new byte[]{}, 4));
            stringBuilder.append(maxContentSize);
            stringBuilder.append(StringDecryptor.decode(new byte[]{}, 120));
            stringBuilder.append(screenWidth);
            stringBuilder.append(StringDecryptor.decode(new byte[]{}, 24));
            stringBuilder.append(screenHeight);
            Logger.logInfo(StringDecryptor.decode(new byte[]{}, 255), stringBuilder.toString());
            // Only width strictly greater than height counts as landscape; a square screen takes
            // the portrait branch.
            if (screenWidth > screenHeight) {
                // 横屏：内容区边长不超过屏幕高度
                int contentSize = screenHeight;
                if (maxContentSize <= screenHeight) {
                    contentSize = maxContentSize;
                }
                layoutParams = new RelativeLayout.LayoutParams(contentSize - iconHeight, (contentSize - iconHeight) - DensityUtil2.dipToPx(context, 10.0f));
                // Rule 13 is CENTER_IN_PARENT; the negative bottom margin equal to the icon height
                // offsets the centred box within its parent.
                layoutParams.bottomMargin = iconHeight * -1;
                layoutParams.addRule(13);
                contentLayout.setLayoutParams(layoutParams);
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(StringDecoder.decode(new byte[]{}, 183));
                stringBuilder2.append(contentSize);
                Logger.logInfo(StringDecoder.decode(new byte[]{}, 247), stringBuilder2.toString());
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append(StringDecryptor.decode(new byte[]{}, 128));
                stringBuilder3.append(iconHeight);
                Logger.logInfo(StringDecoder.decode(new byte[]{}, 24), stringBuilder3.toString());
                int iconSideMargin = DensityUtil2.dipToPx(context, 70.0f);
                // Icon width is contentSize minus two 70dp margins (680 - 280 = 400px in the
                // example). Rule 2 places it ABOVE the content and rule 14 centres it
                // horizontally. The -34dp bottom margin makes it overlap the top of the content.
                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(contentSize - (iconSideMargin * 2), iconHeight);
                layoutParams3.bottomMargin = DensityUtil2.dipToPx(context, -34.0f);
                layoutParams3.topMargin = DensityUtil2.dipToPx(context, 10.0f);
                layoutParams3.addRule(2, contentLayoutId);
                layoutParams3.addRule(14);
                iconImage.setLayoutParams(layoutParams3);
                // A 40dp square close button; rule 1 is RIGHT_OF, so it sits beside the icon and
                // is pushed down 18dp.
                int closeSize = DensityUtil2.dipToPx(context, 40.0f);
                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(closeSize, closeSize);
                layoutParams4.addRule(1, iconImageId);
                layoutParams4.leftMargin = DensityUtil2.dipToPx(context, 10.0f);
                layoutParams4.topMargin = DensityUtil2.dipToPx(context, 18.0f);
                closeButton.setLayoutParams(layoutParams4);
            } else {
                // In portrait the content fills the width less 30dp on each side, and its height
                // is fixed at maxContentSize whatever the screen height. The close button keeps
                // its inflated params here.
                int contentSideMargin = DensityUtil2.dipToPx(context, 30.0f);
                layoutParams = new RelativeLayout.LayoutParams(-1, maxContentSize);
                layoutParams.rightMargin = contentSideMargin;
                layoutParams.leftMargin = contentSideMargin;
                layoutParams.addRule(13);
                contentLayout.setLayoutParams(layoutParams);
                int iconSideMargin = DensityUtil2.dipToPx(context, 70.0f);
                // The icon spans the width less 70dp on each side and overlaps the content's top
                // edge by 22dp.
                RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(-1, iconHeight);
                layoutParams5.rightMargin = iconSideMargin;
                layoutParams5.leftMargin = iconSideMargin;
                layoutParams5.bottomMargin = DensityUtil2.dipToPx(context, -22.0f);
                layoutParams5.addRule(2, contentLayoutId);
                layoutParams5.addRule(14);
                iconImage.setLayoutParams(layoutParams5);
            }
            // 1 is FEATURE_NO_TITLE. Android throws if a window feature is requested after content
            // has been added, so this call must come before setContentView.
            requestWindowFeature(1);
            setContentView(root, new FrameLayout.LayoutParams(-1, -1));
            Window window = getWindow();
            if (window != null) {
                // Clearing flag 2 (FLAG_DIM_BEHIND), setting a transparent background, a
                // full-screen size and zero dim means only the inflated root's own views are
                // visible, with no dialog frame or shaded backdrop.
                window.clearFlags(2);
                window.getDecorView().setPadding(0, 0, 0, 0);
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(-1, -1);
                window.setDimAmount(0.0f);
            }
        }
    }

}
