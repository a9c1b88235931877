package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.yysg.jgjdj.vivo.R;

// The reward video's "leave before the reward?" dialog from the ad's own dialog config: the config's text (or the
// default hint), how long the ad has been watched, the ad's button, exit and continue.
public class AdTemplateDialog extends AdDefaultDialog {
    private final TextView watched;
    private final TextView action;
    private final String configText;
    private long showTime;

    public AdTemplateDialog(Context context, String dialogConfig) {
        super(context);
        configText = dialogConfig;
        // between the message and the exit/continue buttons: the time watched and the ad's button
        watched = new TextView(context);
        watched.setTextColor(Color.DKGRAY);
        // Index 1 puts the row right under the message. It must be added before action, whose
        // index assumes it.
        root.addView(watched, 1);

        action = new TextView(context);
        action.setTextColor(Color.WHITE);
        action.setBackgroundColor(Color.rgb(0x41, 0x6F, 0xFB));
        action.setPadding(padding, padding / 2, padding, padding / 2);
        bindZone(action, ZONE_ACTION);
        // Index 2 moves the exit/continue row to index 3.
        root.addView(action, 2);
    }

    // when the ad was first shown: the dialog tells how long it has been watched
    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    @Override
    public void show() {
        // Set on every show because the constructor put in the default hint.
        if (TextUtils.isEmpty(configText)) {
            message.setText(R.string.vivo_reward_leave_hint);
        } else {
            message.setText(configText);
        }
        if (showTime > 0) {
            // Whole seconds since showTime, for example shown 12,400 ms ago gives 12. max keeps it
            // at 0 if the clock went back.
            long seconds = Math.max(0, (System.currentTimeMillis() - showTime) / 1000);
            watched.setText(getContext().getString(R.string.vivo_reward_watched, seconds));
            watched.setVisibility(TextView.VISIBLE);
        } else {
            watched.setVisibility(TextView.GONE);
        }
        // No ad data or no button text hides the button, so ZONE_ACTION can't be clicked.
        String buttonText = adData == null ? null : adData.getButtonText();
        if (TextUtils.isEmpty(buttonText)) {
            action.setVisibility(TextView.GONE);
        } else {
            action.setText(buttonText);
            action.setVisibility(TextView.VISIBLE);
        }
        // Called last so the dialog opens already filled in.
        super.show();
    }
}
