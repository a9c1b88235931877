/*
 * Shows an inflated layout as a separate window that the user can drag or tap. show adds the
 * window. Touches on the image either move the window or, if the finger never strays over 10
 * pixels from where it went down, go to the click listener. hide removes the window, and both
 * dragging and hide need show to have run first.
 */
package com.galdavik.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import analytics.model.Logger;

public class FloatButton implements View.OnTouchListener{
    private String TAG = "FloatButton";
    private Context mContext;
    private WindowManager mWindowManager;
    private View mFloatView;
    private ImageView mImageView;

    private float mLastX, mLastY;
    /**
     * Pixel height of the system status bar, read once at construction and subtracted from the raw
     * touch y while dragging.
     */
    private int mStatusBarHeight;
    /**
     * Set once a gesture has moved the window and cleared only on the next ACTION_DOWN, so a drag
     * that ends back near its start is still not a tap.
     */
    private boolean isMove;

    private View.OnClickListener mClickListener;


    public FloatButton(Context mContext, int floatId, int imageviewId) {
        this.mContext = mContext;
        mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        mStatusBarHeight = getStatusBarHeight();
        mFloatView = LayoutInflater.from(mContext).inflate(floatId, null);
        mImageView = (ImageView)mFloatView.findViewById(imageviewId);
        mImageView.setOnTouchListener(this);
    }

    private int getStatusBarHeight() {
        // Looks up the status-bar dimension by name in the platform package; getIdentifier yields
        // 0 when it is absent, and the height then falls back to 0.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0)
            return mContext.getResources().getDimensionPixelSize(resourceId);
        return 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        int x, y;
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                mImageView.setAlpha(0.5f);
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                x = (int)event.getRawX();
                // The window's top-left goes to the finger, shifted up by the status-bar height: a
                // raw y of 212 with a 72 px bar gives y 140.
                y = (int)event.getRawY() - mStatusBarHeight;
                float dx = event.getRawX() - mLastX;
                float dy = event.getRawY() - mLastY;
                // Distance is measured from the ACTION_DOWN point, which is not updated while
                // moving. A down at (100,200) and then a move to (105,212) gives dy 12, so the
                // window moves and the gesture stops counting as a tap.
                if(Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                    updateViewPosition(x, y);
                    isMove = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                mImageView.setAlpha(1f);
                if(!isMove) {
                    // Invoked without a null check, so setOnClickListener must have been called
                    // before the first tap.
                    mClickListener.onClick(v);
                }
                break;
        }
        return true;
    }

    private void updateViewPosition(int x, int y) {
        // These are the params that show attached, so repositioning only works after show.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)mFloatView.getLayoutParams();
        layoutParams.x = x;
        layoutParams.y = y;
        mWindowManager.updateViewLayout(mFloatView, layoutParams);
    }

    public ImageView getmImageView() {
        return mImageView;
    }

    public void hide() {
        mWindowManager.removeView(mFloatView);
    }

    public void setOnClickListener(View.OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public void show(int x, int y) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        String deviceModel = Build.MODEL;
        Logger.logDebug(TAG,"deviceModel = "+deviceModel);
        if(deviceModel.equalsIgnoreCase("V1962A")){
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(mFloatView, layoutParams);
    }
}
