/*
 * Decides whether to show the privacy consent dialog and reports the user's choice through two
 * optional callbacks. check compares the app version code with the version and accepted flag saved
 * in SharedPrefs. A match skips straight to the confirm callback, and anything else shows the
 * dialog. Accepting saves the current version and the flag, so the dialog returns only after the
 * version code changes or after the user exits.
 */
package com.galdavik.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import analytics.model.Logger;
import app.cdkey.dialog.GameManager;
import app.floatball.ui.AdCallback;
import app.floatball.ui.ResourceIds;
import app.floatball.ui.SharedPrefs;

public class PrivicyHelper{

    private static String SP_PRIVACY = "sp_privacy";
    private static String SP_VERSION_CODE = "sp_version_code";
    /**
     * Static, so it is shared by all instances; it is set only in check() and is the value the
     * accept button saves.
     */
    private static long currentVersionCode;
    private static long versionCode;
    private static boolean isCheckPrivacy;
    private Context act;
    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;

    public interface OnSweetClickListener {
        void onClick();
    }

    public PrivicyHelper(Context act) {
        this.act = act;
    }

    public void check() {
        // 记录当前的版本号以及是否查收过
        currentVersionCode = AdCallback.getAppVersionCode(act);
        versionCode = (long) SharedPrefs.get(act, SP_VERSION_CODE, 0L);
        isCheckPrivacy = (boolean) SharedPrefs.get(act, SP_PRIVACY, false);

        // A saved version of 5 with the flag true and a current version of 6 fails the match, so
        // the dialog shows again.
        if (isCheckPrivacy && versionCode == currentVersionCode) {
            if (mConfirmClickListener != null)
                mConfirmClickListener.onClick();
        } else {
            showPrivacy();
        }

    }

    public PrivicyHelper setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    public PrivicyHelper setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public void showPrivacy() {
        Logger.logDebug("SHLog", "点击：");
        showPrivacy(true);
    }

    public void showPrivacy(boolean cancel_show) {
        Logger.logDebug("SHLog", "点击：");
        // The views can be found before show because the dialog's constructor already set its
        // content view.
        final PrivacyDialog privacyDialog = new PrivacyDialog(act);
        TextView textView = (TextView) privacyDialog.findViewById(ResourceIds.getId(act.getApplicationContext(), "tv_privacy_tips"));
        TextView btn_exit = (TextView) privacyDialog.findViewById(ResourceIds.getId(act.getApplicationContext(), "btn_exit"));
        TextView btn_enter = (TextView) privacyDialog.findViewById(ResourceIds.getId(act.getApplicationContext(), "btn_enter"));
        privacyDialog.show();
        String content = act.getResources().getString(ResourceIds.getStringId(act.getApplicationContext(), "privacy_tips"));
        String key1 = act.getResources().getString(ResourceIds.getStringId(act.getApplicationContext(), "privacy_tips_key1"));
        String key2 = act.getResources().getString(ResourceIds.getStringId(act.getApplicationContext(), "privacy_tips_key2"));
        // Both key strings must occur in content, because indexOf returns -1 otherwise and setSpan
        // rejects a negative start. A key1 found at index 5 with length 4 marks characters 5 to 8.
        int start1 = content.indexOf(key1);
        int start2 = content.indexOf(key2);
        SpannableString spannableString = new SpannableString(content);
        // 设置前景色为蓝色
        spannableString.setSpan(new ForegroundColorSpan(act.getResources().getColor(ResourceIds.getColorId(act.getApplicationContext(), "colorBlue"))),
                start1,
                start1 + key1.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(act.getResources().getColor(ResourceIds.getColorId(act.getApplicationContext(), "colorBlue"))),
                start2,
                start2 + key2.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The true argument makes 18 a dip size rather than pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), start1, start1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), start2, start2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                GameManager.getInstance().openUserAgreement();
            }

            // Overridden without calling super, so the span applies neither the link color nor an
            // underline, and the blue ForegroundColorSpan stays visible.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);  //不显示下划线
            }
        };
        spannableString.setSpan(clickableSpan, start1, start1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                GameManager.getInstance().openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);  //不显示下划线
            }
        };
        spannableString.setSpan(clickableSpan, start2, start2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // A zero highlight color hides the tap highlight, and LinkMovementMethod is what routes
        // taps on the text to the clickable spans.
        textView.setHighlightColor(0);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);

        //获取屏幕的宽高
        WindowManager manager =(WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        //获取window的相关属性
        WindowManager.LayoutParams params = privacyDialog.getWindow().getAttributes();
        params.width =(int) (display.getWidth()*0.8);//宽度为屏幕宽度的80%
        params.y =-(int) (display.getHeight()*0.15);//向上偏移屏幕高度的15%
        privacyDialog.getWindow().setAttributes(params);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm callback runs before the choice is saved; then the current version
                // and the accepted flag are written so the next check skips the dialog.
                if (mConfirmClickListener != null)
                    mConfirmClickListener.onClick();
                privacyDialog.dismiss();
                SharedPrefs.put(act, SP_VERSION_CODE, currentVersionCode);
                SharedPrefs.put(act, SP_PRIVACY, true);
            }
        });
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit saves nothing, so the next check shows the dialog again.
                privacyDialog.dismiss();
                if (mCancelClickListener != null)
                    mCancelClickListener.onClick();
            }
        });

    }
}
