/*
 * Keeps a running purchase total in SharedPreferences and decides, from a tier level, whether a
 * purchase of a given price is refused, showing a centered dialog when it is. initPrefs must run
 * before recordUsage, resetOnNewMonth, addUsage or getSavedUsedAmount, because each of them
 * dereferences prefs. usedAmount is shared between the in-memory count, the stored value and
 * ServiceRegistry.moduleService, whose getSessionId replaces it whenever that service is present.
 * Amounts are in hundredths: the limit messages divide by 100 for display.
 */
package app.pay.order;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.config.ConfigValueReader;
import com.sztz.agh.xxy.wqe.DeviceUtil;
import com.yysg.jgjdj.vivo.R;

import java.text.DecimalFormat;
import java.util.Calendar;

import analytics.model.Logger;
import analytics.model.MainThreadRunner;
import analytics.model.MmkvStore;
import ooo0o.ooOO0O.ooo0o.OOooO0O0.registry.ServiceRegistry;
import app.config.parse.PromoManager;
import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;
import app.lifecycle.bootstrap.SdkManager;

public class QuotaManager {

    /**
     * Stays null until initPrefs runs, so any earlier call that reads or writes preferences throws
     * a NullPointerException.
     */
    public SharedPreferences prefs = null;

    public int usedAmount = 0;
    /**
     * -1 means not loaded yet; checkLimit parses it lazily and parses again on later calls only
     * while the value is still -1.
     */
    public int tierLevel = -1;

    /**
     * Only orders with error code 0 are counted, and the order quantity is used as the amount.
     */
    public void recordUsage(PayOrderInfo orderInfo) {
        // Resets first, so the first order of a new month adds to zero rather than to last month's
        // total.
        resetOnNewMonth();
        if (orderInfo.getErrorCode() == 0) {
            this.addUsage(orderInfo.getQuantity());

            prefs.edit().putLong(StringDecoder.decode(new byte[]{}, 11), System.currentTimeMillis()).apply();
            try {
                // When the module service exists, it receives the quantity and its session id
                // becomes the local total; any Throwable is swallowed and the locally added amount
                // stays.
                if (ServiceRegistry.moduleService != null) {
                    ServiceRegistry.moduleService.setSessionMode(orderInfo.getQuantity());
                    usedAmount = ServiceRegistry.moduleService.getSessionId();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Compares only Calendar.MONTH, not the year, so March of one year and March of the next count
     * as the same month. A missing stored timestamp defaults to now, which gives no reset.
     */
    public void resetOnNewMonth() {
        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);
        int currentMonth = calendar.get(Calendar.MONTH);
        calendar.setTimeInMillis(prefs.getLong(StringDecoder.decode(new byte[]{}, 32), now));
        int orderMonth = calendar.get(Calendar.MONTH);
        if (currentMonth != orderMonth) {
            prefs.edit().putInt(StringDecryptor.decode(new byte[]{}, 122), 0).apply();
            usedAmount = 0;
        }
    }

    /**
     * @return true 不可购买，false可购买
     */
    public boolean checkLimit(int price) {
        String plugin = ConfigValueReader.readValue(StringDecoder.decode(new byte[]{}, 166));
        // Returns false (purchase allowed) unless the config value is present and differs from the
        // constant, or PromoManager reports blocked.
        if (!(plugin != null && !plugin.equalsIgnoreCase(StringDecryptor.decode(new byte[]{}, 16)) || PromoManager.getInstance().isBlocked())) {
            return false;
        }

        try {
            if (ServiceRegistry.moduleService != null) {
                usedAmount = ServiceRegistry.moduleService.getSessionId();
            }
        } catch (Throwable ignored) {
        }

        if (tierLevel == -1) {
            // Reads the tier from the first store entry, falling back to a second entry when the
            // first is empty; a non-numeric value makes parseInt throw NumberFormatException.
            tierLevel = Integer.parseInt(TextUtils.isEmpty(MmkvStore.getString(StringDecoder.decode(new byte[]{}, 54), "")) ? MmkvStore.getString(StringDecryptor.decode(new byte[]{}, 109), StringDecryptor.decode(new byte[]{}, 173)) : MmkvStore.getString(StringDecoder.decode(new byte[]{}, 25), StringDecryptor.decode(new byte[]{}, 39)));
        }
        String stringMessage = StringDecoder.decode(new byte[]{}, 187) + usedAmount + StringDecoder.decode(new byte[]{}, 241) + tierLevel + StringDecoder.decode(new byte[]{}, 197) + (usedAmount + price);

        Logger.logInfo(StringDecoder.decode(new byte[]{}, 205), stringMessage);

        boolean result = false;
        String message = "";
        // Negative tiers and tiers 0–7 block every purchase, and tiers of 18 or more are never
        // blocked here.
        if (tierLevel < 0) {
            result = true;
            message = StringDecryptor.decode(new byte[]{}, 13);
        } else if (tierLevel < 8) {
            result = true;
            message = StringDecoder.decode(new byte[]{}, 177);

        } else if (tierLevel < 16) {
            // Example: used 18000 and price 3000 gives 21000, which is over 20000, so the purchase
            // is blocked and usable is 2000, displayed as 20 after division by 100.
            if (price > 5000 || usedAmount + price > 20_000) {
                result = true;
                int usable = 20_000 - usedAmount;
                // Clamped so that a total already over the cap shows zero remaining rather than a
                // negative amount.
                if (usable < 0) {
                    usable = 0;
                }
                DecimalFormat formater = new DecimalFormat(StringDecoder.decode(new byte[]{}, 62));
                String format = formater.format(usable / 100F);
                message = StringDecryptor.decode(new byte[]{}, 118) + format + StringDecoder.decode(new byte[]{}, 86);
            }
        } else if (tierLevel < 18) {
            if (price > 10_000 || usedAmount + price > 40_000) {
                result = true;
                int usable = 40_000 - usedAmount;
                if (usable < 0) {
                    usable = 0;
                }
                DecimalFormat formater = new DecimalFormat(StringDecoder.decode(new byte[]{}, 237));
                String format = formater.format(usable / 100F);
                message = StringDecryptor.decode(new byte[]{}, 192) + format + StringDecryptor.decode(new byte[]{}, 128);
            }
        } else {
            // do nothing
        }
        if (result) {
            showLimitDialog(message);
        }

        return result;
    }

    public final void showLimitDialog(final String msg) {
        // Posted to the main thread because the dialog views must be created and shown on the UI
        // thread.
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Dialog alertDialog = new Dialog(SdkManager.getInstance().getContext(), com.yysg.jgjdj.vivo.R.style.limit_dialog);
                // The back key dismisses the dialog, but a tap outside it does not.
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(false);
                Window window = alertDialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(null);
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    if (attributes != null) {
                        // -2 is WRAP_CONTENT and 17 is Gravity.CENTER.
                        attributes.height = -2;
                        attributes.width = -2;
                        attributes.gravity = 17;
                    }
                    window.setAttributes(attributes);
                }
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(SdkManager.getInstance().getContext()).inflate(R.layout.dialog_limit_tip, null);
                TextView messageTV = (TextView) linearLayout.findViewById(R.id.tv_content);
                TextView confirm = (TextView) linearLayout.findViewById(R.id.tv_OK);
                int screenWidth = DeviceUtil.getScreenInfo(SdkManager.getInstance().getContext()).getWidth();
                // The content width is four fifths of the screen width, for example 864 pixels on
                // a 1080-pixel-wide screen.
                alertDialog.setContentView(linearLayout, new LinearLayout.LayoutParams(screenWidth * 4 / 5, LinearLayout.LayoutParams.WRAP_CONTENT));
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });

                messageTV.setText(msg);
                alertDialog.show();
            }
        });

    }

    /**
     * Updates the in-memory total and then two stored totals; the second stored total is built
     * from getSavedUsedAmount.
     */
    public void addUsage(int price) {
        this.usedAmount += price;
        prefs.edit().putInt(StringDecryptor.decode(new byte[]{}, 179), getUsedAmount() + price).apply();
        prefs.edit().putInt(StringDecoder.decode(new byte[]{}, 13), getSavedUsedAmount() + price).apply();
    }

    public int getUsedAmount() {
        return usedAmount;
    }

    /**
     * Loads the stored total, then applies the month reset so that a stale total from an earlier
     * month starts at zero.
     */
    public void initPrefs(String prefsName) {
        prefs = PaySdk.getPaySdk().getApplication().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        usedAmount = prefs.getInt(StringDecryptor.decode(new byte[]{}, 131), 0);
        resetOnNewMonth();
    }

    public int getSavedUsedAmount() {
        // Returns 0 when nothing has been stored yet.
        return prefs.getInt(StringDecoder.decode(new byte[]{}, 111), 0);
    }
}
