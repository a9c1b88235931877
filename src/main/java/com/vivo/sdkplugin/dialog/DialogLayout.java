/*
 * Builds a dialog view in code: a white card with rounded corners holding a centered title, a
 * message and a row of two equal-width buttons. The constructor makes every view once, and the
 * getters expose them so the caller can fill in the text and attach the click handlers.
 * getDefaultLayoutParams gives the width the card is meant to have.
 */
package com.vivo.sdkplugin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The layout of the SDK's dialogs, built in code: a title, an (HTML) message and two buttons.
 */
public class DialogLayout extends LinearLayout {

    public enum LayoutStyle {
        DEFAULT
    }

    private final TextView titleTextView;
    private final TextView contentView;
    private final TextView leftButton;
    private final TextView rightButton;

    public DialogLayout(Context context) {
        this(context, LayoutStyle.DEFAULT);
    }

    public DialogLayout(Context context, LayoutStyle style) {
        super(context);
        setOrientation(VERTICAL);
        // 16 dp, converted to pixels for this screen, pads the card and also spaces the message
        // from the title and the buttons.
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        setBackground(background);

        titleTextView = text(18, Color.BLACK);
        titleTextView.setGravity(Gravity.CENTER);
        addView(titleTextView);
        contentView = text(14, Color.DKGRAY);
        contentView.setPadding(0, padding, 0, padding);
        addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        leftButton = text(16, Color.DKGRAY);
        // The right button's text is blue (65, 111, 252), and the left button's is dark gray.
        rightButton = text(16, Color.rgb(0x41, 0x6f, 0xfc));
        for (TextView button : new TextView[]{leftButton, rightButton}) {
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, dp(8), 0, dp(8));
            // Width 0 with weight 1 on each button splits the row's width evenly between the two.
            buttons.addView(button, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        addView(buttons);
    }

    private TextView text(int sp, int color) {
        TextView view = new TextView(getContext());
        // Sizes given in sp follow the user's font-scale setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    private int dp(int value) {
        // The cast truncates: at density 2.625, dp(300) is 787.5 and becomes 787 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public ViewGroup.LayoutParams getDefaultLayoutParams() {
        // A fixed width of 300 dp with the height taken from the content, for whoever adds this
        // layout to a window.
        return new ViewGroup.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }
}
