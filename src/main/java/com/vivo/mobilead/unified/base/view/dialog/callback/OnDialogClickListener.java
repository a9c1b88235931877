package com.vivo.mobilead.unified.base.view.dialog.callback;

import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.unified.base.view.dialog.model.ClickInfo;

// A click in one of a dialog's zones (BaseAdDialog.ZONE_*), with where it landed.
public interface OnDialogClickListener {
    /**
     * zone decides the action; BaseVideoAdView's exit dialog acts only on ZONE_EXIT.
     */
    void onClick(int zone, ClickInfo clickInfo, ReportEventType.AdSourceType sourceType);
}
