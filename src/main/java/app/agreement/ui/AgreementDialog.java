/*
 * Dialog that sizes its window in dp from its constructor arguments and centres it on screen.
 */
package app.agreement.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import app.agreement.AgreementManager;

public class AgreementDialog extends Dialog {

    public AgreementDialog(Context context, float width, float height, int layout, int style) {
        super(context, style);
        this.setContentView(layout);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = AgreementManager.dpToPx(context, width);
        // Negative heights such as LayoutParams.WRAP_CONTENT (-2) pass through unconverted; width
        // gets no such check and is always converted.
        if (height < 0) {
            params.height = (int) height;
        } else {
            params.height = AgreementManager.dpToPx(context, height);
        }

        // 17 is Gravity.CENTER.
        params.gravity = 17;
        window.setAttributes(params);
    }
}
