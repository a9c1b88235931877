package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yysg.jgjdj.vivo.R;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.unified.base.view.dialog.BaseAdDialog;

// The reward video's "leave before the reward?" dialog from the ad's own dialog config: the config's text (or the
// default hint), how long the ad has been watched, the ad's button, exit and continue.
public class AdTemplateDialog extends BaseAdDialog<AdData> {
    private final TextView message;
    private final TextView watched;
    private final TextView action;
    private final String configText;
    private long showTime;

    public AdTemplateDialog(Context context, String dialogConfig) {
        super(context);
        configText = dialogConfig;
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        message = new TextView(context);
        message.setTextColor(Color.BLACK);
        root.addView(message);
        watched = new TextView(context);
        watched.setTextColor(Color.DKGRAY);
        root.addView(watched);

        action = new TextView(context);
        action.setTextColor(Color.WHITE);
        action.setBackgroundColor(Color.rgb(0x41, 0x6F, 0xFB));
        action.setPadding(padding, padding / 2, padding, padding / 2);
        bindZone(action, ZONE_ACTION);
        root.addView(action);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView exit = new TextView(context);
        exit.setTextColor(Color.DKGRAY);
        exit.setPadding(padding, padding, padding, padding);
        exit.setText(R.string.vivo_reward_exit);
        bindZone(exit, ZONE_EXIT);
        TextView resume = new TextView(context);
        resume.setTextColor(Color.rgb(0x41, 0x6F, 0xFB));
        resume.setPadding(padding, padding, padding, padding);
        resume.setText(R.string.vivo_reward_continue);
        bindZone(resume, ZONE_RESUME);
        buttons.addView(exit);
        buttons.addView(resume);
        root.addView(buttons);
        setContentView(root);
    }

    // when the ad was first shown: the dialog tells how long it has been watched
    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    @Override
    public void show() {
        if (TextUtils.isEmpty(configText)) {
            message.setText(R.string.vivo_reward_leave_hint);
        } else {
            message.setText(configText);
        }
        if (showTime > 0) {
            long seconds = Math.max(0, (System.currentTimeMillis() - showTime) / 1000);
            watched.setText(getContext().getString(R.string.vivo_reward_watched, seconds));
            watched.setVisibility(TextView.VISIBLE);
        } else {
            watched.setVisibility(TextView.GONE);
        }
        String buttonText = adData == null ? null : adData.getButtonText();
        if (TextUtils.isEmpty(buttonText)) {
            action.setVisibility(TextView.GONE);
        } else {
            action.setText(buttonText);
            action.setVisibility(TextView.VISIBLE);
        }
        super.show();
    }
}
