/*
 * Shows a redeem-code entry dialog. onCreate builds the view from a layout, sizes the window to
 * 90% of screen width and lets a touch outside the dialog cancel it. Tapping the submit image
 * reads the text field and, if the text is non-empty, passes it to the registered CDKeyListener.
 * Tapping the close image dismisses the dialog. Every tap also replays a 300 ms fade-in on the
 * tapped view.
 */
package app.cdkey.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.yysg.jgjdj.vivo.R;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * 兑换码视图
 */
public class CDKeyDialog extends Dialog implements View.OnClickListener {

    /**
     * Assigned in initView and used only there.
     */
    public LayoutInflater inflater;

    /**
     * Set in initView; onClick reads it when submit is tapped.
     */
    public EditText cdKeyInput;

    public ImageView submitButton;

    public CDKeyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Gets the inflater through getSystemService using a service name built at runtime. It then
     * inflates the layout with no parent, looks up the close button, input field and submit image
     * by id, and routes clicks from both images to this dialog's onClick. The fields assigned here
     * are null until this runs, which is why onCreate calls it first.
     */
    public void initView() {
        Context context = getContext();
        String packName = context.getPackageName();

        inflater = (LayoutInflater) context.getSystemService(StringDecryptor.decrypt(new byte[]{}, 84));
        // Inflating with a null root discards the root view's own layout params. Window sizing is
        // therefore set separately in setWidthRatio.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.bpr, null);
        closeButton = layout.findViewById(R.id.dc2);
        cdKeyInput = layout.findViewById(R.id.c62);
        submitButton = layout.findViewById(R.id.fuu);
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setContentView(layout);
        Window window = getWindow();
        // Makes the window background transparent, so only the inflated layout's own drawing
        // appears around the dialog content.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Sets the window height to wrap content (-2) and the width to the screen width times the
     * ratio. For example, 1080 px × 0.9 gives 972 px after the int cast truncates.
     */
    public void setWidthRatio(float widthRatio) {
        Window window = getWindow();
        Context context = getContext();
        WindowManager.LayoutParams attr = window.getAttributes();
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        attr.height = -2;
        attr.width = (int) ((double) outMetrics.widthPixels * widthRatio);
        window.setAttributes(attr);
    }

    public void onClick(View v) {
        // Fades the tapped view from fully transparent to opaque over 300 ms. This applies to the
        // submit and close images alike.
        ObjectAnimator tabAnim = ObjectAnimator.ofFloat(v, View.ALPHA, 0F, 1.0F)
                .setDuration(300);
        tabAnim.start();

        if (v.getId() == R.id.fuu) {
            String text = cdKeyInput.getText().toString();
            // TextUtils.isEmpty catches null and "". Whitespace-only input is not empty by that
            // test, so it still reaches the listener.
            if (TextUtils.isEmpty(text)) {
                // Shows a short toast whose text is built at runtime, then returns without
                // notifying the listener.
                Toast.makeText(getContext(), StringDecoder.decode(new byte[]{}, 168), Toast.LENGTH_SHORT).show();
                return;
            }
            // If no listener was set, a non-empty submit does nothing beyond the fade animation.
            if (listener != null) {
                listener.startUseCDKey(text);
            }
        } else if (v.getId() == R.id.dc2) {
            dismiss();
        }
    }

    /**
     * Builds the view, widens the window to 90% of the screen and enables cancel-on-outside-touch.
     * Dialog calls this before the dialog is first shown.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        setWidthRatio(0.9f);
        setCanceledOnTouchOutside(true);
    }

    public ImageView closeButton;

    public void setListener(CDKeyListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the entered code. It stays null until setListener is called.
     */
    public CDKeyListener listener;

    public interface CDKeyListener {
        void startUseCDKey(String cdKey);
    }
}
