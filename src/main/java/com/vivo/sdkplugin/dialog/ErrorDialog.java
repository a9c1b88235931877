/*
 * Shows a blocking error prompt once the host's content is ready and ends the process when its
 * button is tapped. ErrorDialog takes a message from its params map and hands it to
 * ErrorTipDialog. The tip dialog fills in a default when the message is null or empty, pads the
 * body, and wires its right button to Helpers.killCurrentProcess. handleBack returns true and the
 * tip dialog ignores Back, so the button is the only exit.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.vivo.unionsdk.ui.AbstractDialog;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

import app.crypto.StringDecoder;
import obfuscator.runtime.strings.cipher.decode.TextDecoder;

public class ErrorDialog extends AbstractDialog {
    public ErrorDialog(Activity activity, Map<String, String> map) {
        super(activity, map);
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.d(StringDecoder.decode(new byte[]{}, 226), StringDecoder.decode(new byte[]{}, 193));
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        // A missing param gives null here, which setupContent replaces with its default text.
        new ErrorTipDialog(this.activity, this.params.get(StringDecoder.decode(new byte[]{}, 168))).show();
    }

    @Override
    public boolean handleBack() {
        // Returns true without calling super, unlike PayDialog, which defers to AbstractDialog.
        LOG.d(TextDecoder.decode(new byte[]{}, 238), TextDecoder.decode(new byte[]{}, 212));
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public int getDialogType() {
        return 1;
    }

    public static class ErrorTipDialog extends BaseDialog {
        public String message;

        public ErrorTipDialog(Context context, String str) {
            super(context);
            this.message = str;
            setupContent();
        }

        @Override
        public void initLayout() {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Same steps as BaseDialog.initLayout but with an explicit DEFAULT style. this.context
            // is usable because BaseDialog sets it before calling this method.
            DialogLayout dialogLayout = new DialogLayout(this.context, DialogLayout.LayoutStyle.DEFAULT);
            setContentView(dialogLayout, dialogLayout.getDefaultLayoutParams());
            this.contentLayout = dialogLayout;
        }

        public void setupContent() {
            setTitleText(TextDecoder.decode(new byte[]{}, 247));
            // TextUtils.isEmpty is true for both null and "", so either case gets the default
            // message.
            if (TextUtils.isEmpty(this.message)) {
                this.message = StringDecoder.decode(new byte[]{}, 76);
            }
            setContent(this.message);
            View contentView = getContentView();
            if (contentView instanceof TextView) {
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 16 dp is converted to pixels; at
                // density 2.0 that gives 32 px of left padding, truncated by the int cast.
                contentView.setPadding((int) TypedValue.applyDimension(1, 16.0f, this.context.getResources().getDisplayMetrics()), 0, 0, 0);
            }
            setRightButtonText(TextDecoder.decode(new byte[]{}, 245)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Helpers.killCurrentProcess();
                }
            });
        }

        // Back is ignored so the dialog can only be left through its button.
        @Override
        public void onBackPressed() {
        }
    }
}
