/*
 * Builds a modal dialog that shows an amount, an optional scrolling message and two choices,
 * assembling its whole view tree in the constructor. initContent reads a stored mode, then picks
 * one of three layouts: the row layout, the split layout, or a built-in fallback. Each init method
 * binds its views into the shared public fields and wires the close button to dismiss() and the
 * choice buttons to primaryListener or secondaryListener. Callers then install those listeners
 * through setPrimaryClickListener and setSecondaryClickListener, which also show or hide the
 * buttons. setTitle and setProgress only reach views that the fallback layout binds.
 */
package app.pay.order;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yysg.jgjdj.vivo.R;

import java.text.DecimalFormat;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.util.toast.DensityUtil2;
import analytics.model.Logger;
import analytics.model.PrefsHelper;

/**
 * The view fields are filled by whichever init method ran, and fields that a layout does not bind
 * stay null. That is why most text updates below check for null first.
 */
public class ChoiceDialog extends Dialog {
    /**
     * The resource ids of the split layout's two option rows are kept so that a RelativeLayout
     * BELOW rule can anchor one row under the other.
     */
    public int firstRowId;
    public LinearLayout firstRow;
    /**
     * This flag decides which listener the row layout's confirm button calls. It starts true, so a
     * mode other than 0 or 1 falls back to the primary (left) option.
     */
    public boolean leftSelected = true;
    /**
     * The mode is loaded from preferences in initContent. Only the values 0 and 1 change selection
     * or row order; any other value keeps what the inflated layout defines.
     */
    public int mode;
    public int secondRowId;
    public LinearLayout secondRow;
    public View leftButton;
    public View rightButton;
    public TextView percentText;
    public ImageView statusIcon;
    public TextView titleText;
    public TextView progressText;
    public LinearLayout contentLayout;
    public TextView contentText;
    public ImageView iconImage;
    /**
     * These callbacks are run by the choice or confirm buttons. While a callback is null its click
     * does nothing, and the two setter methods replace them after construction.
     */
    public View.OnClickListener primaryListener = null;
    public ImageView closeButton;
    public View.OnClickListener secondaryListener = null;
    public ImageView confirmButton;

    /**
     * Everything is built here, before show(), so the listener, title and progress setters can be
     * called as soon as the object exists.
     */
    public ChoiceDialog(Context context, int progress, String message) {
        super(context);
        initContent(context, progress, message);
    }

    public void initContent(Context context, int progress, String message) {
        // getIdentifier returns 0 when the package has no resource of that name. These two ids
        // therefore also tell which optional layouts are available.
        int splitLayoutId = getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 179), StringDecryptor.decode(new byte[]{}, 66), getContext().getPackageName());
        int rowLayoutId = getContext().getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 168), StringDecryptor.decode(new byte[]{}, 46), getContext().getPackageName());

        // The mode must be loaded before branching, because both the row and the split layout read
        // it while binding their views.
        mode = PrefsHelper.getInt(StringDecoder.decode(new byte[]{}, 13), StringDecryptor.decode(new byte[]{}, 87), 0);

        String logMessage2 = StringDecoder.decode(new byte[]{}, 69) + mode +
                StringDecoder.decode(new byte[]{}, 74) + progress +
                StringDecryptor.decode(new byte[]{}, 143) + splitLayoutId +
                StringDecoder.decode(new byte[]{}, 190) + rowLayoutId;

        // The log records mode, progress and both layout ids, so the branch taken below can be
        // reconstructed from the log alone.
        Logger.logInfo(StringDecoder.decode(new byte[]{}, 0), logMessage2);

        // Prefer the row layout, then the split layout, else the built-in notice layout
        if (rowLayoutId > 0) {
            initRowLayout(context, progress, message, rowLayoutId);
        } else if (splitLayoutId > 0) {
            initSplitLayout(context, progress, message, splitLayoutId);
        } else {
            initDefaultLayout(context, progress, message);
        }
    }

    public final void initRowLayout(Context context, int progress, String message, int layoutId) {
        // The layout is inflated with a null parent, so the root's own layout attributes are
        // dropped; setContentView later supplies MATCH_PARENT instead. The local name shadows the
        // field: the local is the RelativeLayout root, while this.contentLayout is the inner
        // LinearLayout found inside it.
        RelativeLayout contentLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(layoutId, null);

        this.contentLayout = (LinearLayout) contentLayout.findViewById(getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 86), StringDecryptor.decode(new byte[]{}, 157), getContext().getPackageName()));
        this.contentText = (TextView) contentLayout.findViewById(getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 85), StringDecryptor.decode(new byte[]{}, 168), getContext().getPackageName()));
        this.progressText = (TextView) contentLayout.findViewById(getContext().getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 154), StringDecoder.decode(new byte[]{}, 218), getContext().getPackageName()));
        this.leftButton = contentLayout.findViewById(getContext().getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 99), StringDecoder.decode(new byte[]{}, 107), getContext().getPackageName()));
        this.rightButton = contentLayout.findViewById(getContext().getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 39), StringDecoder.decode(new byte[]{}, 172), getContext().getPackageName()));
        this.closeButton = (ImageView) contentLayout.findViewById(getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 124), StringDecryptor.decode(new byte[]{}, 16), getContext().getPackageName()));
        this.confirmButton = (ImageView) contentLayout.findViewById(getContext().getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 93), StringDecryptor.decode(new byte[]{}, 124), getContext().getPackageName()));
        // The two background drawables are shared by the initial selection state below and by both
        // choice-button handlers, so the highlighted option always uses the same pair.
        int selectedBackground = getContext().getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 179), StringDecryptor.decode(new byte[]{}, 26), getContext().getPackageName());
        int unselectedBackground = getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 19), StringDecoder.decode(new byte[]{}, 59), getContext().getPackageName());
        int leftLayoutId = getContext().getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 229), StringDecryptor.decode(new byte[]{}, 159), getContext().getPackageName());
        int rightLayoutId = getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 95), StringDecryptor.decode(new byte[]{}, 3), getContext().getPackageName());

        LinearLayout leftLayout = (LinearLayout) contentLayout.findViewById(leftLayoutId);
        LinearLayout rightLayout = (LinearLayout) contentLayout.findViewById(rightLayoutId);

        // Mode 0 highlights the left option and mode 1 the right one. With any other value,
        // leftSelected stays true but neither background is changed.
        if (mode == 0) {
            leftSelected = true;
            leftLayout.setBackgroundResource(selectedBackground);
            rightLayout.setBackgroundResource(unselectedBackground);
        } else if (mode == 1) {
            leftSelected = false;
            rightLayout.setBackgroundResource(selectedBackground);
            leftLayout.setBackgroundResource(unselectedBackground);
        }

        // progress is read as hundredths: 1990 becomes 19.9 before DecimalFormat applies its
        // runtime pattern, and a prefix string is then prepended. A value of zero or less leaves
        // the inflated text untouched.
        if (progress > 0) {
            DecimalFormat decimalFormat = new DecimalFormat(StringDecoder.decode(new byte[]{}, 53));
            if (progressText != null) {
                String amountText = StringDecryptor.decode(new byte[]{}, 53) + decimalFormat.format(progress / 100.0);
                progressText.setText(amountText);
            }
        }

        // TextUtils.isEmpty covers both null and "", so this layout accepts a missing message. A
        // marquee only runs while its TextView is focused or selected, which is why the view is
        // made focusable and asks for focus. The -1 repeat limit makes the marquee loop without
        // end.
        if (!TextUtils.isEmpty(message) && contentText != null) {
            contentText.setText(message);
            contentText.setHorizontallyScrolling(true);
            contentText.setMarqueeRepeatLimit(-1);
            contentText.setClickable(true);
            contentText.setFocusableInTouchMode(true);
            contentText.requestFocus();
            // Tapping the text requests focus again, which restarts the marquee if another view
            // took focus away.
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentText.setClickable(true);
                    contentText.setFocusableInTouchMode(true);
                    contentText.requestFocus();
                }
            });
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The left and right buttons only move the highlight and flip leftSelected; no callback
        // runs until confirm is pressed.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftSelected = true;
                leftLayout.setBackgroundResource(selectedBackground);
                rightLayout.setBackgroundResource(unselectedBackground);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftSelected = false;
                rightLayout.setBackgroundResource(selectedBackground);
                leftLayout.setBackgroundResource(unselectedBackground);
            }
        });

        // Confirm dispatches on the current selection. For example, with mode 1 and no taps,
        // leftSelected is false and secondaryListener runs.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String logMessage = StringDecoder.decode(new byte[]{}, 83) + leftSelected;
                Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 227), logMessage);

                if (leftSelected) {
                    if (primaryListener != null) {
                        primaryListener.onClick(v);
                    }
                } else {
                    if (secondaryListener != null) {
                        secondaryListener.onClick(v);
                    }
                }
            }
        });

        // The landscape check below is width > height, so a square screen is handled as portrait.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int iconHeight = DensityUtil2.dpToPx(getContext(), 60.0F);
        int dialogHeight = DensityUtil2.dpToPx(getContext(), 350.0F);

        String logMessage3 = StringDecoder.decode(new byte[]{}, 190) + dialogHeight + StringDecoder.decode(new byte[]{}, 197) + screenHeight + StringDecryptor.decode(new byte[]{}, 24) + screenWidth + StringDecoder.decode(new byte[]{}, 173) + iconHeight;
        Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 172), logMessage3);

        if (screenWidth > screenHeight) {
            // These lookups search the inflated root (the shadowing local), not the inner content
            // LinearLayout.
            TextView guideTitle = (TextView) contentLayout.findViewById(getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 24), StringDecryptor.decode(new byte[]{}, 184), getContext().getPackageName()));
            TextView guideText = (TextView) contentLayout.findViewById(getContext().getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 222), StringDecryptor.decode(new byte[]{}, 246), getContext().getPackageName()));

            // The null check lets layouts without these two text views skip the 12sp shrink.
            if (guideTitle != null && guideText != null) {
                guideTitle.setTextSize(12.0F);
                guideText.setTextSize(12.0F);
                Logger.logDebugTraced(StringDecryptor.decode(new byte[]{}, 239), StringDecryptor.decode(new byte[]{}, 108));
            }

            // Height is 70% of the screen height with a 280dp floor. For example, a 720px-tall
            // screen gives 504px, unless 280dp converts to more than that.
            int verticalDialogHeight = (int) (screenHeight * 0.7);
            int minHeight = DensityUtil2.dpToPx(getContext(), 280.0F);
            if (verticalDialogHeight < minHeight) {
                verticalDialogHeight = minHeight;
            }

            int verticalDialogWidth = DensityUtil2.dpToPx(getContext(), 320.0F);
            String logMessage4 = StringDecoder.decode(new byte[]{}, 168) + verticalDialogWidth + StringDecoder.decode(new byte[]{}, 125) + verticalDialogHeight;
            Logger.logDebugTraced(StringDecoder.decode(new byte[]{}, 88), logMessage4);

            // In landscape the content is given a fixed 320dp width and wraps its height; 13 is
            // RelativeLayout.CENTER_IN_PARENT.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(verticalDialogWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(13);
            this.contentLayout.setLayoutParams(layoutParams);
        }

        // 1 is Window.FEATURE_NO_TITLE. Android requires window features to be requested before
        // setContentView, so these two calls cannot be swapped.
        requestWindowFeature(1);
        setContentView(contentLayout, new FrameLayout.LayoutParams(-1, -1));
        // Applying the window style last lets the full-screen, transparent window surround the
        // centered content already set above.
        applyWindowStyle();
    }

    /**
     * This layout has no confirm button: each choice button fires its listener immediately, and
     * mode only decides which option row sits on top.
     */
    public final void initSplitLayout(Context context, int progress, String message, int layoutId) {
        RelativeLayout contentLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(layoutId, null);

        int contentLayoutId = getContext().getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 145), StringDecryptor.decode(new byte[]{}, 172), getContext().getPackageName());
        // The icon view's id is kept in a local because it also anchors the close button's
        // RIGHT_OF rule in landscape.
        int otherBoolContainerId = getContext().getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 138), StringDecryptor.decode(new byte[]{}, 18), getContext().getPackageName());

        this.contentLayout = (LinearLayout) contentLayout.findViewById(contentLayoutId);
        this.iconImage = (ImageView) contentLayout.findViewById(otherBoolContainerId);
        this.contentText = (TextView) contentLayout.findViewById(getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 222), StringDecoder.decode(new byte[]{}, 200), getContext().getPackageName()));
        this.progressText = (TextView) contentLayout.findViewById(getContext().getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 252), StringDecoder.decode(new byte[]{}, 108), getContext().getPackageName()));
        this.leftButton = contentLayout.findViewById(getContext().getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 84), StringDecryptor.decode(new byte[]{}, 125), getContext().getPackageName()));
        this.rightButton = contentLayout.findViewById(getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 104), StringDecryptor.decode(new byte[]{}, 39), getContext().getPackageName()));
        this.closeButton = (ImageView) contentLayout.findViewById(getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 162), StringDecoder.decode(new byte[]{}, 60), getContext().getPackageName()));

        this.firstRowId = getContext().getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 101), StringDecoder.decode(new byte[]{}, 211), getContext().getPackageName());
        this.secondRowId = getContext().getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 252), StringDecryptor.decode(new byte[]{}, 130), getContext().getPackageName());
        this.firstRow = (LinearLayout) contentLayout.findViewById(firstRowId);
        this.secondRow = (LinearLayout) contentLayout.findViewById(secondRowId);

        // Mode 0 places the second row below the first with a 10dp gap. Mode 1 places the first
        // row below the second, swapping their visual order. Other values keep the XML positions.
        if (mode == 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, firstRowId);
            layoutParams.topMargin = DensityUtil2.dpToPx(context, 10.0F);
            secondRow.setLayoutParams(layoutParams);
        } else if (mode == 1) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, secondRowId);
            layoutParams.topMargin = DensityUtil2.dpToPx(context, 10.0F);
            firstRow.setLayoutParams(layoutParams);
        }

        // The amount uses the same hundredths rule as the row layout (for example, 250 becomes 2.5
        // before formatting), but here the extra string is appended as a suffix.
        if (progress > 0) {
            DecimalFormat decimalFormat = new DecimalFormat(StringDecryptor.decode(new byte[]{}, 85));
            if (progressText != null) {
                String amountText = decimalFormat.format(progress / 100.0) + StringDecoder.decode(new byte[]{}, 75);
                progressText.setText(amountText);
            }
        }

        // message.length() is called directly, so this path requires a non-null message; an empty
        // string skips the marquee setup.
        if (message.length() > 0 && contentText != null) {
            contentText.setText(message);
            contentText.setHorizontallyScrolling(true);
            contentText.setMarqueeRepeatLimit(-1);
            contentText.setClickable(true);
            contentText.setFocusableInTouchMode(true);
            contentText.requestFocus();
            contentText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    contentText.setClickable(true);
                    contentText.setFocusableInTouchMode(true);
                    contentText.requestFocus();
                }
            });
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // Unlike the row layout, no selection state is kept here; a tap goes straight to the
        // matching listener.
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (primaryListener != null) {
                    primaryListener.onClick(v);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (secondaryListener != null) {
                    secondaryListener.onClick(v);
                }
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int iconHeight = DensityUtil2.dpToPx(getContext(), 60.0F);
        int originalDialogHeight = DensityUtil2.dpToPx(getContext(), 350.0F);

        String logMessage2 = StringDecoder.decode(new byte[]{}, 189) + originalDialogHeight + StringDecryptor.decode(new byte[]{}, 248) + screenWidth + StringDecryptor.decode(new byte[]{}, 108) + screenHeight;
        Logger.logInfo(StringDecoder.decode(new byte[]{}, 12), logMessage2);

        RelativeLayout.LayoutParams layoutParams;

        if (screenWidth > screenHeight) {
            // The nominal 350dp height is capped at the screen height. For example, 700px on a
            // 720px-tall screen stays 700, while on a 600px-tall screen it becomes 600.
            int verticalDialogHeight = (originalDialogHeight > screenHeight) ? screenHeight : originalDialogHeight;
            // Suppose the cap is 700px, the 60dp icon is 120px and 10dp is 20px. The content box
            // is then 580px wide and 560px tall, centered, with a bottom margin of -120px.
            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                    verticalDialogHeight - iconHeight, verticalDialogHeight - iconHeight - DensityUtil2.dpToPx(getContext(), 10.0F));
            contentLayoutParams.bottomMargin = iconHeight * -1;
            contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.contentLayout.setLayoutParams(contentLayoutParams);

            String logMessage3 = StringDecoder.decode(new byte[]{}, 116) + verticalDialogHeight;
            Logger.logInfo(StringDecryptor.decode(new byte[]{}, 65), logMessage3);
            String logMessage4 = StringDecoder.decode(new byte[]{}, 215) + iconHeight;
            Logger.logInfo(StringDecoder.decode(new byte[]{}, 2), logMessage4);

            // The icon is 140dp narrower than the capped height; with 700px and 70dp at 140px, it
            // is 420px wide. Because it is anchored ABOVE the content with a -34dp bottom margin,
            // it overlaps the content's top edge.
            int horizontalMargin = DensityUtil2.dpToPx(getContext(), 70.0F);
            layoutParams = new RelativeLayout.LayoutParams(
                    verticalDialogHeight - horizontalMargin * 2, iconHeight);
            layoutParams.bottomMargin = DensityUtil2.dpToPx(getContext(), -34.0F);
            layoutParams.topMargin = DensityUtil2.dpToPx(getContext(), 10.0F);
            layoutParams.addRule(RelativeLayout.ABOVE, contentLayoutId);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.iconImage.setLayoutParams(layoutParams);

            // The close button is a 40dp square placed to the right of the icon, offset 10dp
            // sideways and 18dp down.
            int closeButtonSize = DensityUtil2.dpToPx(getContext(), 40.0F);
            layoutParams = new RelativeLayout.LayoutParams(closeButtonSize, closeButtonSize);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, otherBoolContainerId);
            layoutParams.leftMargin = DensityUtil2.dpToPx(getContext(), 10.0F);
            layoutParams.topMargin = DensityUtil2.dpToPx(getContext(), 18.0F);
            this.closeButton.setLayoutParams(layoutParams);
        } else {
            // In portrait the content spans the full width minus 30dp on each side at the fixed
            // 350dp height. The icon is inset 70dp on each side and overlaps the content by 22dp.
            int contentMargin = DensityUtil2.dpToPx(getContext(), 30.0F);
            RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, originalDialogHeight);
            contentLayoutParams.rightMargin = contentMargin;
            contentLayoutParams.leftMargin = contentMargin;
            contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.contentLayout.setLayoutParams(contentLayoutParams);

            int iconHorizontalMargin = DensityUtil2.dpToPx(getContext(), 70.0F);
            layoutParams = new RelativeLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, iconHeight);
            layoutParams.rightMargin = iconHorizontalMargin;
            layoutParams.leftMargin = iconHorizontalMargin;
            layoutParams.bottomMargin = DensityUtil2.dpToPx(getContext(), -22.0F);
            layoutParams.addRule(RelativeLayout.ABOVE, contentLayoutId);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            this.iconImage.setLayoutParams(layoutParams);
        }

        // The same order holds as in the row layout: the title feature is requested before
        // setContentView, and the window style is applied last.
        requestWindowFeature(1);
        setContentView(contentLayout, new FrameLayout.LayoutParams(-1, -1));
        applyWindowStyle();
    }

    /**
     * The fallback centers the window (17 is Gravity.CENTER) at wrap-content size (-2). It never
     * calls applyWindowStyle, so only this path keeps a wrap-size window instead of the
     * full-screen dimmed one.
     */
    public final void initDefaultLayout(Context context, int progress, String message) {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(17);
        attributes.width = -2;
        attributes.height = -2;
        window.setAttributes(attributes);

        int contentLayoutId = context.getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 75), StringDecryptor.decode(new byte[]{}, 201), context.getPackageName());
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(contentLayoutId, null);

        // This view is found through a compiled R id rather than a name lookup, so the inflated
        // layout must contain it.
        TextView guideText = (TextView) view.findViewById(R.id.txt_kfdh);
        String originalText = StringDecoder.decode(new byte[]{}, 83);
        guideText.setText(originalText);

        // Dialog.findViewById searches the content view, so setContentView has to run before the
        // lookups below; earlier, they would all return null.
        setContentView(view);

        int background2Id = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 137), StringDecryptor.decode(new byte[]{}, 100), context.getPackageName());
        getWindow().setBackgroundDrawableResource(background2Id);

        // The amount again treats progress as hundredths and appends a suffix; the TextView is
        // null-checked in case the layout lacks it.
        if (progress > 0) {
            DecimalFormat decimalFormat = new DecimalFormat(StringDecryptor.decode(new byte[]{}, 24));
            int amountTextId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 255), StringDecryptor.decode(new byte[]{}, 219), context.getPackageName());
            TextView amountText = (TextView) findViewById(amountTextId);
            if (amountText != null) {
                amountText.setText(decimalFormat.format(progress / 100.0) + StringDecoder.decode(new byte[]{}, 72));
            }
        }

        // The message must be non-null because length() is called on it directly.
        if (message.length() > 0) {
            int contentTextId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 147), StringDecryptor.decode(new byte[]{}, 242), context.getPackageName());
            TextView contentText = (TextView) findViewById(contentTextId);
            if (contentText != null) {
                contentText.setHorizontallyScrolling(true);
                contentText.setMarqueeRepeatLimit(-1);
                contentText.setClickable(true);
                contentText.setFocusableInTouchMode(true);
                contentText.requestFocus();
                contentText.setText(message);
            }
        }

        // percentText and statusIcon are kept only for setProgress, which reveals them later.
        int percentTextId = context.getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 54), StringDecoder.decode(new byte[]{}, 113), context.getPackageName());
        this.percentText = (TextView) findViewById(percentTextId);

        int iconTextId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 217), StringDecryptor.decode(new byte[]{}, 189), context.getPackageName());
        this.statusIcon = (ImageView) findViewById(iconTextId);

        int cancelButtonId = context.getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 15), StringDecryptor.decode(new byte[]{}, 181), context.getPackageName());
        ImageView cancelButton = (ImageView) findViewById(cancelButtonId);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        int okButtonId = context.getResources().getIdentifier(StringDecryptor.decode(new byte[]{}, 205), StringDecryptor.decode(new byte[]{}, 39), context.getPackageName());
        // Both choice buttons start hidden whatever their listeners are. Only
        // setPrimaryClickListener or setSecondaryClickListener with a non-null listener makes a
        // button visible.
        this.leftButton = findViewById(okButtonId);
        if (this.leftButton != null) {
            this.leftButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (primaryListener != null) {
                        primaryListener.onClick(v);
                    }
                }
            });
        }
        this.leftButton.setVisibility(View.GONE);

        int infoButtonId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 122), StringDecoder.decode(new byte[]{}, 197), context.getPackageName());
        this.rightButton = findViewById(infoButtonId);
        if (this.rightButton != null) {
            this.rightButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (secondaryListener != null) {
                        secondaryListener.onClick(v);
                    }
                }
            });
        }
        this.rightButton.setVisibility(View.GONE);

        // titleText is bound only here in this class, so setTitle has an effect only on this
        // layout.
        int titleId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, 14), StringDecryptor.decode(new byte[]{}, 155), context.getPackageName());
        this.titleText = (TextView) findViewById(titleId);
    }

    /**
     * The argument must be non-null since length() is called on it. An empty value keeps the
     * current title, and layouts without titleText ignore the call.
     */
    @Override
    public void setTitle(CharSequence checked) {
        if (checked.length() > 0 && this.titleText != null) {
            this.titleText.setText(checked);
        }
    }

    /**
     * The argument is a fraction shown as a whole percent, truncated by the int cast: 0.456f
     * becomes 45, placed between a prefix and a suffix string. A value of zero or less is ignored.
     * The percent text and the status icon are shown together.
     */
    public void setProgress(float progress) {
        if (progress > 0.0f && this.percentText != null) {
            this.percentText.setText(StringDecoder.decode(new byte[]{}, 209) + ((int) (progress * 100.0f)) + StringDecryptor.decode(new byte[]{}, 197));
            this.percentText.setVisibility(View.VISIBLE);
            this.statusIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null listener hides the button and clears the callback. A non-null one shows the button
     * and becomes the callback read at click time, so it can be set before or after show().
     */
    public void setPrimaryClickListener(View.OnClickListener listener) {
        int visibility = (listener == null) ? View.GONE : View.VISIBLE;
        this.leftButton.setVisibility(visibility);
        this.primaryListener = listener;
    }

    /**
     * This mirrors the primary setter for rightButton and secondaryListener; every layout binds
     * rightButton, so the call applies to any of them.
     */
    public void setSecondaryClickListener(View.OnClickListener listener) {
        int visibility = (listener == null) ? View.GONE : View.VISIBLE;
        this.rightButton.setVisibility(visibility);
        this.secondaryListener = listener;
    }

    /**
     * The window becomes full screen and match-parent with no decor padding, so the content's own
     * margins decide placement. ColorDrawable(0) makes the window background fully transparent,
     * and FLAG_DIM_BEHIND with a 0.5 dim amount darkens what lies behind the dialog.
     */
    public final void applyWindowStyle() {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -1);
            window.setDimAmount(0.5f);
        }
    }
}
