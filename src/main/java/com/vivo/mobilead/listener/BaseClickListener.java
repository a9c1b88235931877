package com.vivo.mobilead.listener;

import android.view.View;

// A click listener whose users handle the click in onViewClick.
public abstract class BaseClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Every click is passed straight on; nothing is filtered here.
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
