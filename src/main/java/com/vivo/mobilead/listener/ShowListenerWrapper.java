package com.vivo.mobilead.listener;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

// Hands a dialog's show on to a listener held weakly, so the dialog does not keep its owner alive.
public class ShowListenerWrapper<T extends DialogInterface.OnShowListener> implements DialogInterface.OnShowListener {
    private final WeakReference<T> listener;

    public ShowListenerWrapper(T listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Once the listener has been collected, the show is dropped silently, so the owner must
        // hold its own strong reference.
        T target = listener.get();
        if (target != null) {
            target.onShow(dialog);
        }
    }
}
