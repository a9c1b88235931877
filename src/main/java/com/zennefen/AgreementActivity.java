/*
 * Shows a consent screen for the privacy and service agreements and records the user's choice
 * through AgreementManager. The close, positive and negative buttons carry the integer tags 1, 2
 * and 3, and onClick routes by tag. The agreement flag comes from the RemoteConfig result code,
 * with -1 mapped to 6, and it decides whether declining opens a second-chance dialog
 * (showCancelDialog) or ends at once (closeDialog). Agreeing calls setAgreed and the onAgree
 * callback, may post the age-limit dialog 1500 ms later, and finishes. Spans in the agreement text
 * open RemoteConfig pages for companyIndex, and the back key cannot close the screen.
 */
package com.zennefen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.yysg.jgjdj.vivo.R;

import app.agreement.AgreementManager;
import app.agreement.ui.AgreementDialog;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.lifecycle.bootstrap.Reporter;
import app.lifecycle.bootstrap.SdkManager;
import app.config.parse.PromoManager;
import app.config.remote.RemoteConfig;
import analytics.model.DeviceUtils;
import analytics.model.HandlerUtils;
import analytics.model.Logger;
import app.util.toast.DensityUtil2;

public class AgreementActivity extends FragmentActivity implements View.OnClickListener {

    private final String TAG = StringDecoder.decode(new byte[] { }, 67);

    private ImageView ageAppropriateTips;
    private Button closeBtn;
    private Button nagativeBtn;
    private Button positiveBtn;
    /**
     * The second-chance dialog; its own button listeners cancel it through this field, so it is
     * assigned before show() is called.
     */
    private Dialog cancelDialog;
    /**
     * The main content view, hidden while the second-chance dialog is shown and made visible again
     * by both of that dialog's return paths.
     */
    private View rootView = null;
    /**
     * Delay in milliseconds between agreeing and showing the age-limit dialog.
     */
    private final static long DELAYED_SHOW_AGE_TIP = 1500L;

    /**
     * Mode from PromoManager, set in onCreate; it chooses the age tip image and is passed to
     * resolveLabel when that image is tapped.
     */
    public int flag = 0;
    /**
     * Read from the launching intent with default 0 and passed to every RemoteConfig page opener
     * from the agreement links.
     */
    public int companyIndex = 0;

    /**
     * Decline path: clears the agreed state first, notifies onDecline only if a callback is
     * registered, then finishes this activity.
     */
    private void closeDialog() {
        AgreementManager.obtain(this).clearAgreed();
        if(AgreementManager.obtain(this).callback != null) {
            AgreementManager.obtain(this).callback.onDecline();
        }
        finish();
    }

    /**
     * Builds the second-chance dialog: leftBtn goes on the positive button with text msg, rightBtn
     * on the negative button with text set, and closeBtn on the image. A null listener leaves that
     * view without a handler. The body always uses the dialog style 1 of createSpannableString.
     */
    private Dialog createMyDialog(Context context, String title, String msg, String set, View.OnClickListener leftBtn, View.OnClickListener rightBtn, View.OnClickListener closeBtn) {

        Dialog mydialog = new AgreementDialog(context, 330.0F, -2.0F, R.layout.uyo, R.style.poq);
        mydialog.setContentView(R.layout.uyo);
        TextView contentTxt = (TextView) mydialog.findViewById(R.id.e25);
        Button confirm = (Button) mydialog.findViewById(R.id.btn_positive);
        Button cancle = (Button) mydialog.findViewById(R.id.btn_negative);
        ImageView ImageView = (AppCompatImageView) mydialog.findViewById(R.id.okc);
        // Without LinkMovementMethod the ClickableSpans in the text would not receive taps.
        contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
        contentTxt.setText(createSpannableString(1), TextView.BufferType.SPANNABLE);
        confirm.setText(msg);
        cancle.setText(set);
        if (leftBtn != null) {
            confirm.setOnClickListener(leftBtn);
        }
        if (rightBtn != null) {
            cancle.setOnClickListener(rightBtn);
        }
        if (closeBtn != null) {
            ImageView.setOnClickListener(closeBtn);
        }
        return mydialog;
    }

    /**
     * 初始化文本中的隐私和服务协议
     *
     * @param dialog 期望样式
     */
    private SpannableStringBuilder createSpannableString(int dialog) {
        String newUrl = PromoManager.getInstance().getPageSource();
        String textString = TextUtils.isEmpty(newUrl) ? getResources().getString(R.string.a9u) : getResources().getString(R.string.bcn);
        int privateIndex = 7;
        int serviceIndex = 14;
        int titleIndex = 21;
        int REPLACE_LENGTH = 6;
        int RE_DETAIL_LENGTH = 8;

        // 用弹窗形式提示用户协议
        if (dialog == 1) {
            textString = TextUtils.isEmpty(newUrl) ? getResources().getString(R.string.o7c) : getResources().getString(R.string.pc9);
            privateIndex = 2;
            serviceIndex = 7;
            titleIndex = 12;
            REPLACE_LENGTH = 4;
            RE_DETAIL_LENGTH = 6;
        }
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(textString);
        // With no page source only the two agreement ranges are colored; otherwise the detail
        // range gets a third color span.
        if (TextUtils.isEmpty(newUrl)) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decrypt2(new byte[] { }, 88))), privateIndex, privateIndex + REPLACE_LENGTH, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decrypt2(new byte[] { }, 50))), serviceIndex, serviceIndex + REPLACE_LENGTH, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            style.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[] { }, 53))), privateIndex, privateIndex + REPLACE_LENGTH, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decrypt2(new byte[] { }, 196))), serviceIndex, serviceIndex + REPLACE_LENGTH, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decrypt2(new byte[] { }, 214))), titleIndex, titleIndex + RE_DETAIL_LENGTH, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // Private-policy link: logs the tap and opens the page for companyIndex; updateDrawState
        // sets the link color and removes the default underline.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Reporter.logMessage(StringDecoder.decode(new byte[] { }, 187));
                RemoteConfig.obtain().openPage(AgreementActivity.this, companyIndex);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //設置超連結的顏色
                ds.setColor(Color.parseColor(StringDecoder.decode(new byte[] { }, 190)));
                //設置如否需要下劃線
                ds.setUnderlineText(false);
            }
        }, privateIndex, privateIndex + REPLACE_LENGTH, 0);
        // Service-agreement link over serviceIndex; it opens the RemoteConfig settings page for
        // companyIndex.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RemoteConfig.obtain().openSettings(AgreementActivity.this, companyIndex);
                Reporter.logMessage(StringDecoder.decode(new byte[] { }, 92));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //設置超連結的顏色
                ds.setColor(Color.parseColor(StringDecryptor.decrypt2(new byte[] { }, 207)));
                //設置如否需要下劃線
                ds.setUnderlineText(false);
            }
        }, serviceIndex, serviceIndex + REPLACE_LENGTH, 0);
        // The detail link exists only with a non-empty page source, matching the third color span
        // and the longer text resources chosen above.
        if (!TextUtils.isEmpty(newUrl)) {
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    RemoteConfig.obtain().openDetail(AgreementActivity.this, companyIndex);
                    Reporter.logMessage(StringDecryptor.decrypt2(new byte[] { }, 102));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    //設置超連結的顏色
                    ds.setColor(Color.parseColor(StringDecoder.decode(new byte[] { }, 155)));
                    //設置如否需要下劃線
                    ds.setUnderlineText(false);
                }
            }, titleIndex, titleIndex + RE_DETAIL_LENGTH, 0);
        }
        return style;
    }

    /**
     * 检测是否开启年龄限制
     */
    private boolean enableEighteenAgeLimit() {
        String age_limit = PromoManager.getInstance().getMapValue(StringDecoder.decode(new byte[] { }, 29));
        if (TextUtils.isEmpty(age_limit)) {
            return false;
        }
        return age_limit.toLowerCase().equals(StringDecoder.decode(new byte[] { }, 233));
    }

    /**
     * 返回当前的合规策略
     */
    private int getAgreementFlag() {
        int code = RemoteConfig.obtain().getResultCode();
        return code == -1 ? 6 : code;
    }

    /**
     * Kept in a field so the acknowledge listener can cancel it; each showAgeDialog call replaces
     * it.
     */
    private Dialog mLimitDialog;

    /**
     * 显示年龄限制弹窗
     */
    private void showAgeDialog(Context context) {
        if (context == null) {
            return;
        }
        mLimitDialog = new Dialog(context, R.style.ufc);
        View view = LayoutInflater.from(context).inflate(R.layout.had, null);
        TextView iKnow = (TextView) view.findViewById(R.id.lim);
        iKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLimitDialog.cancel();
            }
        });
        mLimitDialog.setContentView(view);
        mLimitDialog.setCancelable(false);
        mLimitDialog.setCanceledOnTouchOutside(false);
        Window window = mLimitDialog.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = DensityUtil2.dpToPx(context, 300.0F);
        attrs.height = -2;
        window.setAttributes(attrs);
        mLimitDialog.show();
    }

    /**
     * 显示第二次提示弹窗
     *
     * @param agreementFlag 当前的合规策略
     */
    private void showCancelDialog(final int agreementFlag) {
        Reporter.logMessage(StringDecryptor.decrypt2(new byte[] { }, 232));
        cancelDialog = createMyDialog(AgreementActivity.this, "", getString(R.string.c5p), getString(R.string.sg_), new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Reporter.logMessage(StringDecoder.decode(new byte[] { }, 77));
                cancelDialog.cancel();
                AgreementManager.obtain(AgreementActivity.this).setAgreed();
                if(AgreementManager.obtain(AgreementActivity.this).callback != null) {
                    AgreementManager.obtain(AgreementActivity.this).callback.onAgree();
                }
                // The age dialog is posted with a delay and shown on the SDK's current activity
                // because this activity finishes right after posting.
                if (enableEighteenAgeLimit()) {
                    HandlerUtils.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAgeDialog(SdkManager.getInstance2().getActivity());
                        }
                    }, DELAYED_SHOW_AGE_TIP);
                }
                finish();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Reporter.logMessage(StringDecryptor.decrypt2(new byte[] { }, 39));
                // Example: a flag of 3 or 6 ends in closeDialog here, while a flag of 2 or 5 lets
                // the user see the agreement again.
                if (agreementFlag == 3 || agreementFlag == 6) {
                    closeDialog();
                } else {
                    cancelDialog.cancel();
                    rootView.setVisibility(View.VISIBLE);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reporter.logMessage(StringDecryptor.decrypt2(new byte[] { }, 63));
                cancelDialog.cancel();
                rootView.setVisibility(View.VISIBLE);
            }
        });
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();

        // Hidden after show() so only the dialog is visible; the return paths above restore it.
        rootView.setVisibility(View.INVISIBLE);
    }

    /**
     * Tagged views are the three buttons set up in onCreate. The age tip image has no tag and is
     * matched by id. A tag outside 1..3 does nothing.
     */
    @Override
    public void onClick(View v) {

        if (v.getTag() != null) {
            int which = (Integer) v.getTag();
            switch (which) {
                // Close button. Example: with flag 4 the user declines at once; with flag 5 the
                // second-chance dialog opens first.
                case 1:
                    Reporter.logMessage(StringDecryptor.decrypt2(new byte[] { }, 160));
                    int clickAccessCode = getAgreementFlag();
                    // Flags 2, 3, 5 and 6 get a second chance from the close button.
                    if (clickAccessCode == 2 || clickAccessCode == 3 || clickAccessCode == 5 || clickAccessCode == 6) {
                        showCancelDialog(clickAccessCode);
                    } else {
                        closeDialog();
                    }
                    break;
                // Agree: state is stored before the callback runs so the callback sees it as
                // agreed, then the optional age dialog is scheduled and the screen finishes.
                case 2:
                    Reporter.logMessage(StringDecryptor.decrypt2(new byte[] { }, 118));
                    AgreementManager.obtain(this).setAgreed();
                    if(AgreementManager.obtain(this).callback != null) {
                        AgreementManager.obtain(this).callback.onAgree();
                    }
                    if (enableEighteenAgeLimit()) {
                        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showAgeDialog(SdkManager.getInstance2().getActivity());
                            }
                        }, DELAYED_SHOW_AGE_TIP);
                    }
                    finish();
                    break;
                // Negative button, visible only for flags 4, 5 and 6, so here flag 4 declines
                // immediately and 5 or 6 open the second chance.
                case 3:
                    Reporter.logMessage(StringDecoder.decode(new byte[] { }, 179));
                    int clickCode = getAgreementFlag();
                    if (clickCode == 5 || clickCode == 6) {
                        showCancelDialog(clickCode);
                    } else {
                        closeDialog();
                    }
                    break;
            }
        } else if (v.getId() == R.id.qvt) {
            // An empty label from resolveLabel means no dialog is shown for this mode.
            String pageSource = PromoManager.getInstance().resolveLabel(this, flag);
            if (!TextUtils.isEmpty(pageSource)) {
                PromoManager.getInstance().showDialog(AgreementActivity.this, pageSource);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getApplicationInfo().targetSdkVersion >= 28 && Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
            String logTag = StringDecryptor.decrypt2(new byte[] { }, 175);
            String message = StringDecryptor.decrypt2(new byte[] { }, 219);
            Logger.logInfo(logTag, message);
        } else {
            setRequestedOrientation(PromoManager.getInstance().getLayoutMode());
        }
        // Runs before super.onCreate and setContentView.
        PromoManager.getInstance().applyFullscreen(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wb_protocol_dialog);

        rootView = findViewById(R.id.hlq);

        // Full width, content height and centered, so the activity window sits like a dialog over
        // the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        TextView hrh = (TextView) findViewById(R.id.bhw);
        TextView jdi = (TextView) findViewById(R.id.t16);
        TextView kap = (TextView) findViewById(R.id.h77);
        // The three extra text lines start hidden. Each entry from getExtraLines is checked for
        // three markers, and one entry may reveal several lines. A null or empty array shows only
        // the jdi line.
        hrh.setVisibility(View.GONE);
        jdi.setVisibility(View.GONE);
        kap.setVisibility(View.GONE);

        String[] extraLines = PromoManager.getInstance().getExtraLines();
        if (extraLines != null && extraLines.length > 0) {
            for (int j = 0; j < PromoManager.getInstance().getExtraLines().length; j++) {
                String text = PromoManager.getInstance().getExtraLines()[j];
                if (text.contains(StringDecoder.decode(new byte[] { }, 188))) {
                    jdi.setVisibility(View.VISIBLE);
                    jdi.setText(getResources().getString(R.string.jdi) + getResources().getString(R.string.evp));
                }
                if (text.contains(StringDecryptor.decrypt2(new byte[] { }, 133))) {
                    hrh.setVisibility(View.VISIBLE);
                    hrh.setText(getResources().getString(R.string.hrh) + getResources().getString(R.string.v35));
                }
                if (text.contains(StringDecoder.decode(new byte[] { }, 54))) {
                    kap.setVisibility(View.VISIBLE);
                    kap.setText(getResources().getString(R.string.x6x) + getResources().getString(R.string.kap));
                }
            }
        } else {
            jdi.setVisibility(View.VISIBLE);
            jdi.setText(getResources().getString(R.string.jdi) + getResources().getString(R.string.evp));
        }

        // Read before the spans are built; the span handlers read the field when tapped.
        companyIndex = getIntent().getIntExtra(StringDecoder.decode(new byte[] { }, 255), 0);
        TextView tv = (TextView) findViewById(R.id.gfn);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(createSpannableString(0), TextView.BufferType.SPANNABLE);
        closeBtn = (Button) findViewById(R.id.qaw);
        // These tags are the values the switch in onClick dispatches on.
        closeBtn.setTag(1);
        nagativeBtn = (Button) findViewById(R.id.b73);
        nagativeBtn.setTag(3);
        positiveBtn = (Button) findViewById(R.id.p9u);
        positiveBtn.setTag(2);
        ageAppropriateTips = (ImageView) findViewById(R.id.qvt);

        Logger.logInfo(StringDecryptor.decrypt2(new byte[] { }, 203), StringDecryptor.decrypt2(new byte[] { }, 140) + PromoManager.getInstance().getMode());
        flag = PromoManager.getInstance().getMode();
        // Modes 1 to 3 show one of three tip images; any other mode hides the image.
        switch (flag) {
            case 1:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.nzp));
                break;
            case 2:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.nhj));
                break;
            case 3:
                ageAppropriateTips.setVisibility(View.VISIBLE);
                ageAppropriateTips.setImageDrawable(getResources().getDrawable(R.drawable.net));
                break;
            default:
                ageAppropriateTips.setVisibility(View.GONE);
                break;
        }

        closeBtn.setOnClickListener(this);
        nagativeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
        ageAppropriateTips.setOnClickListener(this);

        int code = getAgreementFlag();
        // Flags 4, 5 and 6 show the separate negative button; for all others the close button is
        // the only way to decline.
        if (code == 4 || code == 5 || code == 6) {
            nagativeBtn.setVisibility(View.VISIBLE);
        } else {
            nagativeBtn.setVisibility(View.GONE);
        }

        DeviceUtils.setImmersiveMode(this);

        Reporter.logMessage(StringDecryptor.decrypt2(new byte[] { }, 241));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the screen can only be left through its buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches outside the child views unhandled, so they never close
        // the screen.
        return false;
    }
}
