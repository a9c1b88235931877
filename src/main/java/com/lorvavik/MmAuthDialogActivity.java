/*
 * Runs a dialog-style activity that only its two buttons finish, because back presses are ignored.
 * onTouchEvent returns false, so touches that reach the activity itself are not consumed.
 */
package com.lorvavik;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.yysg.jgjdj.vivo.R;

import app.config.parse.ByteStringDecoder;

public class MmAuthDialogActivity extends FragmentActivity implements View.OnClickListener{

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vge || v.getId() == R.id.ca2){
            finish();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation comes from the ByteStringDecoder singleton and is skipped when the API
        // level is exactly 26. Full-screen setup runs before super.onCreate.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ByteStringDecoder.getInstance().getLayoutMode());
        }
        ByteStringDecoder.getInstance().applyFullscreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mm_auth_dialog);
        findViewById(R.id.vge).setOnClickListener(this);
        findViewById(R.id.ca2).setOnClickListener(this);
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(0x11);
    }

    @Override
    public void onBackPressed() {}
}
