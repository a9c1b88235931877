/*
 * Keeps a user-agreement flag in SharedPreferences and gates work on it. show checks the flag
 * through the shared instance from obtain: if the flag is set it calls onAgree at once, otherwise
 * it stores the callback on that instance and starts AgreementActivity with the type. setAgreed,
 * clearAgreed and isAgreed all go through a weakly held application context. Once that context is
 * cleared they do nothing, or report false.
 */
package app.agreement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.host.AgreementActivity;

import java.lang.ref.WeakReference;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AgreementManager {

    public static AgreementManager instance;
    public AgreementCallback callback;
    public WeakReference<Context> contextRef;

    public AgreementManager(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Converts dp to pixels and rounds half up: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, which
     * the cast turns into 15.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }


    public static void show(@NonNull Activity activity, int type, @NonNull AgreementCallback callback) {
        boolean agree = AgreementManager.obtain(activity)
                .isAgreed();
        if (!agree) {
            AgreementManager.obtain(activity)
                    .callback = callback;
            Intent intent = new Intent(activity, AgreementActivity.class);
            // The type travels as an intent extra under a decoded name; on this path this method
            // does not call the callback, it only stores it on the shared instance.
            intent.putExtra(StringDecoder.decode(new byte[]{}, 133), type);
            activity.startActivity(intent);
        } else {
            callback.onAgree();
        }

    }

    public static AgreementManager obtain(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, and it is reduced to the application
            // context so no activity is held.
            instance = new AgreementManager(context.getApplicationContext());
        }

        return instance;
    }

    public void clearAgreed() {
        if (contextRef.get() != null) {
            SharedPreferences preferences = contextRef.get()
                    .getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, 76), 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(StringDecoder.decode(new byte[]{}, 160), false);
            edit.commit();
        }

    }

    public void setAgreed() {
        if (contextRef.get() != null) {
            SharedPreferences preferences = contextRef.get()
                    .getSharedPreferences(StringDecoder.decode(new byte[]{}, 205), 0);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(StringDecryptor.decrypt(new byte[]{}, 161), true);
            edit.commit();
        }

    }

    public boolean isAgreed() {
        return contextRef.get() != null
                ? contextRef.get()
                .getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, 81), 0)
                .getBoolean(StringDecryptor.decrypt(new byte[]{}, 84), false)
                : false;
    }
}
