/*
 * Wraps an AlertDialog whose three buttons each forward to one method of AdDialogListener:
 * positive to onConfirmClick, neutral to onDownloadClick, negative to cancel. Each handler reads
 * the listener at click time, so setListener may come after construction or after show. With no
 * listener set, a tap only closes the dialog.
 */
package com.vivo.mobilead.unified.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

// The download confirmation dialog of a click: its text, confirm/download, cancel.
public class AdDialog {
    private final AlertDialog dialog;
    /**
     * This is null until setListener is called, and each button checks for null before calling it.
     */
    private AdDialogListener listener;

    public interface AdDialogListener {
        void onConfirmClick();

        void onDownloadClick();

        void cancel();
    }

    public AdDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onConfirmClick();
                        }
                    }
                })
                .setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onDownloadClick();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.cancel();
                        }
                    }
                })
                .create();
    }

    public void setContent(String content) {
        // Replaces the dialog's message; it can be called again to change the text.
        dialog.setMessage(content);
    }

    public void setListener(AdDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
