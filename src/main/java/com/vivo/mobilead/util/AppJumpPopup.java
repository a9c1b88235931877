/*
 * Shows a brief, non-focusable banner near the bottom of an activity naming an app, and opens that
 * app when the banner is tapped. The constructor builds a vertical container holding a title and a
 * message TextView inside a PopupWindow. show() records the package, fills the texts, displays the
 * window and arms a 3000 ms auto-dismiss on dismissHandler. A tap runs launchApp with the recorded
 * package, and both the tap path and the timer end by dismissing the window.
 */
package com.vivo.mobilead.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.crypto.ByteStringDecoder;
import app.crypto.StringDecryptor;

public class AppJumpPopup {

    private PopupWindow popupWindow;
    private TextView titleView;
    private TextView messageView;
    private  LinearLayout container;
    private Activity context;
    private String pendingPackage;
    /**
     * Built with the Handler(Callback) constructor, so it binds to the looper of the thread that
     * constructs this object; that thread must have one, normally the UI thread. Every message it
     * receives only dismisses the window.
     */
    private  Handler dismissHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            popupWindow.dismiss();
            return false;
        }
    });

    public AppJumpPopup(Activity context) {
        this.context = context;
        container = new LinearLayout(context);
        container.setBackgroundColor(Color.parseColor(ByteStringDecoder.decode(new byte[]{}, 20)));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.dpToPx(this.context, 10);
        container.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        LinearLayout.LayoutParams titleParems = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleParems);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor(ByteStringDecoder.decode(new byte[]{}, 10)));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        messageView = new TextView(context);
        LinearLayout.LayoutParams msgParems = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageView.setTop(DisplayUtils.dpToPx(context, 4));
        messageView.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 165)));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setLayoutParams(msgParems);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp(pendingPackage);
            }
        });
        container.addView(titleView);
        container.addView(messageView);
        // Popup width is the screen width less a 16 dp margin on each side; for a 1080 px screen
        // where 16 dp is 48 px, that is 1080 - 96 = 984 px.
        int width = context.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(context, 16) * 2;
        popupWindow = new PopupWindow(container, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // An empty BitmapDrawable draws nothing, so only the container's own background color is
        // seen.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
    }


    /**
     * getLaunchIntentForPackage returns null when the package has no launchable activity or is not
     * installed; then nothing starts, but the popup is still dismissed.
     */
    private void launchApp(String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            context.startActivity(intent);
        }
        dismiss();
    }

    public void show(String pkg, String name) {
        pendingPackage = pkg;
        // Clears any earlier pending auto-dismiss, so a repeat show() gets a full 3000 ms rather
        // than closing on the old timer.
        dismissHandler.removeCallbacksAndMessages(null);
        titleView.setText(StringDecryptor.decrypt(new byte[]{}, 207) + name + StringDecryptor.decrypt(new byte[]{}, 174));
        messageView.setText(StringDecryptor.decrypt(new byte[]{}, 14));
        // Anchored to the decor view, bottom-centered and raised 45 dp from the bottom edge.
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.dpToPx(context, 45));

        dismissHandler.sendEmptyMessageDelayed(0, 3000);
    }

    public void dismiss() {
        popupWindow.dismiss();
        if (dismissHandler != null) {
            dismissHandler.removeCallbacksAndMessages(null);
            dismissHandler = null;
        }
    }

}
