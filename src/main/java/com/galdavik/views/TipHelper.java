/*
 * Shows a message dialog with a title and one enter button; the button runs the optional confirm
 * callback and then dismisses the dialog.
 */
package com.galdavik.views;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.floatball.ui.ResourceIds;

public class TipHelper{

    private Context act;
    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mConfirmClickListener;

    public interface OnSweetClickListener {
        void onClick();
    }

    public TipHelper(Context act) {
        this.act = act;
    }

    public TipHelper setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    /**
     * The setters return this so they can be chained before showTip2.
     */
    public TipHelper setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public void showTip(String titleString,String infoString) {
    }

    public void showTip2(String titleString,String infoString) {
        // Views are looked up by resource name before show, which works because the dialog set its
        // content view in its constructor.
        final TipDialog dialog = new TipDialog(act);
        TextView txtTitle = (TextView) dialog.findViewById(ResourceIds.getId(act.getApplicationContext(), "mos_title"));
        TextView textView = (TextView) dialog.findViewById(ResourceIds.getId(act.getApplicationContext(), "mos_txtinfo"));
        TextView btn_enter = (TextView) dialog.findViewById(ResourceIds.getId(act.getApplicationContext(), "btn_enter"));
        dialog.show();
        txtTitle.setText(titleString);
        textView.setHighlightColor(0);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(infoString);
        //获取屏幕的宽高
        WindowManager manager =(WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        //获取window的相关属性
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width becomes 80% of the display width, and y moves the dialog up by 15% of the
        // display height; on a 720x1280 display that gives a width of 576 and a y of -192.
        params.width =(int) (display.getWidth()*0.8);//宽度为屏幕宽度的80%
        params.y =-(int) (display.getHeight()*0.15);//向上偏移屏幕高度的15%
        dialog.getWindow().setAttributes(params);
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes the confirm callback optional, and the dialog is dismissed
                // either way.
                if(mConfirmClickListener != null)
                    mConfirmClickListener.onClick();
                dialog.dismiss();
            }
        });

    }
}
