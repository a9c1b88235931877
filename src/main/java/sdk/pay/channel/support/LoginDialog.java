/*
 * Builds a dialog from the pay_login_dialog layout with two buttons. Each button dismisses the
 * dialog first, then calls open or close on the listener if one is set.
 */
package sdk.pay.channel.support;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.yysg.jgjdj.vivo.R;

/**
 * Tells the player that the game needs a signed-in account: login (the listener's open) or leave
 * the game (its close).
 */
public class LoginDialog extends Dialog {

    /**
     * Set after construction; a click before setListener only dismisses the dialog.
     */
    private LoginPanel.Listener listener;

    public LoginDialog(Context context) {
        super(context, R.style.limit_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.pay_login_dialog, null);
        view.findViewById(R.id.pay_login_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.open();
                }
            }
        });
        view.findViewById(R.id.pay_login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.close();
                }
            }
        });
        // Back presses and outside taps cannot dismiss it, so the player has to pick one of the
        // two buttons.
        setCancelable(false);
        setContentView(view);
    }

    public void setListener(LoginPanel.Listener listener) {
        this.listener = listener;
    }
}
