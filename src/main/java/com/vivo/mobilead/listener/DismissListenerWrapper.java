package com.vivo.mobilead.listener;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

// Hands a dialog's dismiss on to a listener held weakly, so the dialog does not keep its owner alive.
public class DismissListenerWrapper<T extends DialogInterface.OnDismissListener> implements DialogInterface.OnDismissListener {
    private final WeakReference<T> listener;

    public DismissListenerWrapper(T listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Once the listener has been collected, the dismiss is dropped silently, so the owner must
        // hold its own strong reference.
        T target = listener.get();
        if (target != null) {
            target.onDismiss(dialog);
        }
    }
}
