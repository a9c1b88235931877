package com.vivo.ad.view.dialog;

import com.vivo.ad.view.AdDialog;

// The same listener under the name some views import it by.
public interface DialogListener extends AdDialog.DialogListener {
}
