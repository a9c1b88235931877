/*
 * Builds a dialog that cannot be cancelled and that inflates its own layout. When its one wired
 * view is tapped, the dialog stores a boolean preference, reports an analytics event and dismisses
 * itself. Every constructor calls initViews after the superclass has set up the context, so all
 * three build the same view.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talmetec.Analytics;
import com.yysg.jgjdj.vivo.R;

import analytics.model.PrefsHelper;
import app.crypto.StringDecoder;

public class ExitConfirmDialog extends Dialog {
    public ExitConfirmDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    public void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.a8q, null);
        // Back presses and outside touches are disabled below, so this click is the only way the
        // dialog closes.
        view.findViewById(R.id.gsm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written as true before the event is reported and the dialog is
                // dismissed.
                PrefsHelper.putBoolean3(StringDecoder.decode(new byte[]{}, 255),
                        StringDecoder.decode(new byte[]{}, 202), true);
                Analytics.reportDeviceEvent(StringDecoder.decode(new byte[]{}, 68));
                dismiss();
            }
        });
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    public ExitConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    public ExitConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews();
    }
}
