/*
 * Builds the reward video's leave dialog in code: a vertical white panel with the hint text above
 * a row of exit and continue buttons. Each button is bound through bindZone, so a tap dismisses
 * the dialog and reports ZONE_EXIT or ZONE_RESUME to the listener set on BaseAdDialog. The root,
 * message and padding fields are protected, so a subclass can change the text and insert views
 * between the message and the buttons.
 */
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yysg.jgjdj.vivo.R;

import com.vivo.ad.model.AdData;
import com.vivo.mobilead.unified.base.view.dialog.BaseAdDialog;

// The "leave before the reward?" dialog of the reward video: continue watching or exit.
public class AdDefaultDialog extends BaseAdDialog<AdData> {
    protected final LinearLayout root;
    protected final TextView message;
    protected final int padding;

    public AdDefaultDialog(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // This is 16 dp in pixels, truncated; e.g. at density 2.75 it is 44 px.
        padding = (int) (16 * density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        message = new TextView(context);
        message.setTextColor(Color.BLACK);
        message.setText(R.string.vivo_reward_leave_hint);
        root.addView(message);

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
        // Exit is added before continue, so it sits on the left of the horizontal row.
        buttons.addView(exit);
        buttons.addView(resume);
        root.addView(buttons);
        setContentView(root);
    }
}
