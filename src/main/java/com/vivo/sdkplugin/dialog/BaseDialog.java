/*
 * Builds a dialog with a transparent window around a DialogLayout and offers setters for its
 * title, body and two buttons. The constructor fixes the order: initLayout creates and installs
 * the layout, bindViews pulls the four text views out of it, and clearBackground clears one more
 * view's background. Subclasses override initLayout to pick a layout style, then fill in text and
 * listeners after super returns. The public clicked flag is shared with them as a tap guard.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import obfuscator.runtime.strings.cipher.decode.TextDecoder;

public class BaseDialog extends Dialog {
    /**
     * Tap guard for subclasses; only resetClicked sets it back to false.
     */
    public boolean clicked = false;
    public DialogLayout contentLayout;
    public Context context;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView titleView;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        // Only outside touches are blocked; the dialog stays cancelable, so Back still cancels it.
        setCanceledOnTouchOutside(false);
        // initLayout runs from this constructor before subclass fields are assigned, so overrides
        // may use context but not their own fields. bindViews must follow it because it reads
        // contentLayout.
        initLayout();
        bindViews();
        clearBackground();
    }

    private void bindViews() {
        DialogLayout dialogLayout = this.contentLayout;
        // With no layout the four views stay null, and setContent and setTitleText then skip their
        // work.
        if (dialogLayout != null) {
            this.titleView = dialogLayout.getTitleTextView();
            this.contentView = this.contentLayout.getContentView();
            this.leftButton = this.contentLayout.getLeftButton();
            this.rightButton = this.contentLayout.getRightButton();
        }
    }

    // Makes a view looked up by resource name transparent; failures are ignored.
    private void clearBackground() {
        try {
            findViewById(getContext().getResources().getIdentifier(TextDecoder.decode(new byte[]{}, 31), null, null)).setBackgroundColor(0);
        } catch (Exception ignored) {
        }
    }

    public View getContentView() {
        return this.contentView;
    }

    public Context getHostContext() {
        return this.context;
    }

    public TextView setLeftButtonText(String str) {
        this.leftButton.setText(str);
        return this.leftButton;
    }

    public void setContent(String str) {
        TextView textView = this.contentView;
        if (textView != null) {
            // Html.fromHtml parses the string as markup, so tags in the text are rendered rather
            // than shown literally.
            textView.setText(Html.fromHtml(str));
        }
    }

    public void setTitleText(String str) {
        TextView textView = this.titleView;
        if (textView != null) {
            textView.setText(Html.fromHtml(str));
        }
    }

    public TextView setRightButtonText(String str) {
        this.rightButton.setText(str);
        return this.rightButton;
    }

    public void initLayout() {
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        DialogLayout dialogLayout = new DialogLayout(this.context);
        setContentView(dialogLayout, dialogLayout.getDefaultLayoutParams());
        this.contentLayout = dialogLayout;
    }

    public void resetClicked() {
        this.clicked = false;
    }
}
