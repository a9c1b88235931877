/*
 * Drives a pay flow whose branch is chosen by a param: a help prompt that can open a browser page,
 * or a confirm prompt that fetches order info and starts payment through the proxy client.
 * PayDialog picks and shows one BaseDialog subclass in onContentReady, installs a cancel listener
 * that closes the host, and resets the tap guard in onStart. The buttons and Back report events
 * through PayReporter. Every path that ends the flow tells AuthenticManager the outcome, through
 * either onVerifySuccess or notifyFailed with a code.
 */
package com.vivo.sdkplugin.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.vivo.sdkplugin.callback.PayEventListener;
import com.vivo.sdkplugin.request.PayOrderRequest;
import com.vivo.unionsdk.client.loader.ActivityInfoRegistry;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.payreport.PayReporter;
import com.vivo.unionsdk.runtime.AuthenticManager;
import com.vivo.unionsdk.runtime.DeviceInfo;
import com.vivo.unionsdk.ui.AbstractDialog;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.Map;

import app.crypto.StringDecoder;
import obfuscator.runtime.strings.cipher.decode.TextDecoder;

public class PayDialog extends AbstractDialog {
    /**
     * Inner dialog chosen in onContentReady; it stays null when the type param matches neither
     * case.
     */
    private BaseDialog dialog;

    public PayDialog(Activity activity, Map<String, String> map) {
        super(activity, map);
    }

    /**
     * Sends one extra value with the event name; the inner dialogs use it for every button and
     * Back event.
     */
    public static void reportEvent(Context context, String str, String str2) {
        PayReporter.reportWithParams(context, str, new String[]{str2});
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.d(TextDecoder.decode(new byte[]{}, 197), TextDecoder.decode(new byte[]{}, 15));
        // Clears the HelpDialog tap guard so the help button can open the browser again when the
        // host starts anew, for example after returning from that page.
        BaseDialog baseDialog = this.dialog;
        if (baseDialog != null) {
            baseDialog.resetClicked();
        }
        if (TextUtils.equals(this.params.get(TextDecoder.decode(new byte[]{}, 234)), StringDecoder.decode(new byte[]{}, 179))) {
            onDismissRequested();
            AuthenticManager.getInstance().notifyFailed(102);
        }
    }

    @Override
    public void onContentReady() {
        super.onContentReady();
        String str = this.params.get(StringDecoder.decode(new byte[]{}, 57));
        LOG.d(StringDecoder.decode(new byte[]{}, 19), StringDecoder.decode(new byte[]{}, 101) + str);
        // 65535 is (char) -1, which the switch sends to default. The hash test is a cheap filter
        // before equals. A null param becomes the string "null" through String.valueOf, whose hash
        // 3392903 is neither 49 nor 50, so null reaches default without a null dereference.
        char c = 65535;
        int hashCode = String.valueOf(str).hashCode();
        if (hashCode != 49) {
            // equals still decides the match, since other strings can share the same hash.
            if (hashCode == 50 && str.equals(TextDecoder.decode(new byte[]{}, 80))) {
                c = 1;
            }
        } else if (str.equals(StringDecoder.decode(new byte[]{}, 177))) {
            c = 0;
        }
        switch (c) {
            case 0:
                Activity activity = this.activity;
                PayReporter.reportWithParams(activity, StringDecoder.decode(new byte[]{}, 140), new String[0]);
                this.dialog = new HelpDialog(this.activity);
                break;
            case 1:
                Activity activity2 = this.activity;
                PayReporter.reportWithParams(activity2, StringDecoder.decode(new byte[]{}, 156), new String[0]);
                this.dialog = new PayConfirmDialog(this.activity);
                break;
            default:
                // An unknown or missing type closes the host with code 107 instead of creating a
                // dialog.
                onDismissRequested();
                AuthenticManager.getInstance().notifyFailed(107);
                break;
        }
        BaseDialog baseDialog = this.dialog;
        if (baseDialog != null) {
            // Any cancel of the inner dialog, whether from a button, a pay result or Back, closes
            // the host through onDismissRequested. A plain dismiss does not fire this listener.
            baseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    PayDialog.this.onDismissRequested();
                }
            });
            this.dialog.show();
        }
    }

    @Override
    public boolean handleBack() {
        LOG.d(TextDecoder.decode(new byte[]{}, 107), StringDecoder.decode(new byte[]{}, 168));
        // Unlike ErrorDialog, Back is left to AbstractDialog's default handling.
        return super.handleBack();
    }

    @Override
    public int getDialogType() {
        return 1;
    }

    public static class HelpDialog extends BaseDialog {
        public HelpDialog(Context context) {
            super(context);
            setupViews();
        }

        /**
         * The right button opens the help page; the left button gives up with code 101.
         */
        public void setupViews() {
            setTitleText(StringDecoder.decode(new byte[]{}, 124));
            setContent(TextDecoder.decode(new byte[]{}, 226));
            setRightButtonText(TextDecoder.decode(new byte[]{}, 25)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first tap opens the browser until the flag is reset.
                    if (!HelpDialog.this.clicked) {
                        HelpDialog.this.clicked = true;
                        PayDialog.reportEvent(HelpDialog.this.getContext(), TextDecoder.decode(new byte[]{}, 1), StringDecoder.decode(new byte[]{}, 35));
                        Helpers.openByBrowser((Activity) HelpDialog.this.getHostContext(), StringDecoder.decode(new byte[]{}, 48));
                    }
                }
            });
            setLeftButtonText(StringDecoder.decode(new byte[]{}, 157)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayDialog.reportEvent(HelpDialog.this.getContext(), StringDecoder.decode(new byte[]{}, 232), StringDecoder.decode(new byte[]{}, 231));
                    // Code 101 is sent before cancel, so AuthenticManager hears of the failure
                    // before the host is closed.
                    AuthenticManager.getInstance().notifyFailed(101);
                    HelpDialog.this.cancel();
                }
            });
            LOG.d(StringDecoder.decode(new byte[]{}, 161), TextDecoder.decode(new byte[]{}, 159));
        }

        @Override
        public void onBackPressed() {
            // super.onBackPressed cancels the dialog, which closes the host through the listener.
            // After that, the same 101 failure as the left button is sent.
            super.onBackPressed();
            PayDialog.reportEvent(getContext(), StringDecoder.decode(new byte[]{}, 227), StringDecoder.decode(new byte[]{}, 72));
            AuthenticManager.getInstance().notifyFailed(101);
        }
    }

    public static class PayConfirmDialog extends BaseDialog {
        public PayConfirmDialog(Context context) {
            super(context);
            setupViews();
        }

        public void setupViews() {
            setTitleText(StringDecoder.decode(new byte[]{}, 16));
            setContent(TextDecoder.decode(new byte[]{}, 24));
            // The right button runs payment: the confirm dialog is dismissed first, order info is
            // fetched for this package, and payment starts once that info arrives.
            setRightButtonText(StringDecoder.decode(new byte[]{}, 237)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayDialog.reportEvent(PayConfirmDialog.this.getContext(), TextDecoder.decode(new byte[]{}, 33), TextDecoder.decode(new byte[]{}, 64));
                    // dismiss hides the dialog without firing the cancel listener, so the host
                    // stays open until a later cancel ends the flow.
                    PayConfirmDialog.this.dismiss();
                    PayOrderRequest payOrderRequest = new PayOrderRequest();
                    payOrderRequest.setParams(AuthenticManager.getInstance().getParams());
                    DeviceInfo.getInstance().bindPayEventListener(payOrderRequest, new PayEventListener() {
                        @Override
                        public void onPayInfo(VivoPayInfo vivoPayInfo) {
                            // With no order info the flow fails with code 105 and cancels, which
                            // closes the host.
                            if (vivoPayInfo == null) {
                                AuthenticManager.getInstance().notifyFailed(105);
                                PayConfirmDialog.this.cancel();
                                return;
                            }
                            // The cast holds because PayDialog builds this dialog from its
                            // Activity.
                            Activity activity = (Activity) PayConfirmDialog.this.getHostContext();
                            LOG.d(StringDecoder.decode(new byte[]{}, 147), TextDecoder.decode(new byte[]{}, 54));
                            ActivityInfoRegistry.getInstance().getProxyClient().payV2(activity, vivoPayInfo, new VivoPayCallback() {
                                @Override
                                public void onVivoPayResult(int i, OrderResultInfo orderResultInfo) {
                                    // Result 0 counts as success. Any other result code is passed
                                    // to notifyFailed unchanged, so 3 becomes notifyFailed(3).
                                    if (i == 0) {
                                        AuthenticManager.getInstance().onVerifySuccess();
                                    } else {
                                        AuthenticManager.getInstance().notifyFailed(i);
                                    }
                                    // Cancel runs after either outcome so the listener closes the
                                    // host.
                                    PayConfirmDialog.this.cancel();
                                }
                            });
                        }
                    }, PayConfirmDialog.this.getContext().getPackageName());
                }
            });
            // The left button and Back both end with code 106.
            setLeftButtonText(TextDecoder.decode(new byte[]{}, 106)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayDialog.reportEvent(PayConfirmDialog.this.getContext(), TextDecoder.decode(new byte[]{}, 243), TextDecoder.decode(new byte[]{}, 134));
                    // Here cancel runs before the 106 failure is sent, the reverse of HelpDialog's
                    // order.
                    PayConfirmDialog.this.cancel();
                    AuthenticManager.getInstance().notifyFailed(106);
                }
            });
            LOG.d(TextDecoder.decode(new byte[]{}, 108), StringDecoder.decode(new byte[]{}, 51));
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            PayDialog.reportEvent(getContext(), TextDecoder.decode(new byte[]{}, 199), StringDecoder.decode(new byte[]{}, 243));
            AuthenticManager.getInstance().notifyFailed(106);
        }
    }
}
