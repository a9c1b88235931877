/*
 * Posted through ThreadUtils2.runOnMain by AdClickHandler.showClickDialogAsync. With showDialog
 * set, it shows an AdDialog holding the item's description, reports status 3, and attaches a
 * ClickDialogCallback that downloads once the user accepts. Otherwise it downloads at once with
 * flag 0 and reports the event. The fields are fixed at construction, and the callback reads
 * adData and adType through its task reference.
 */
package com.vivo.mobilead.util;

import android.content.Context;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdItem;
import com.vivo.mobilead.download.AdCacheManager;
import com.vivo.mobilead.unified.base.view.AdDialog;
import com.vivo.mobilead.util.threads.SafeRunnable;

public final class ClickDialogTask extends SafeRunnable {

    public final boolean showDialog;
    public final Context context;
    public final AdItem adItem;
    public final AdData adData;
    public final int adType;

    public ClickDialogTask(boolean showDialog, Context context, AdItem adItem, AdData adData, int adType) {
        this.showDialog = showDialog;
        this.context = context;
        this.adItem = adItem;
        this.adData = adData;
        this.adType = adType;
    }

    @Override
    public void safelyRun() {
        if (showDialog) {
            AdDialog adDialog = new AdDialog(context);
            adDialog.setContent(adItem.getDescription());
            adDialog.show();
            AdReportHelper.reportAdStatus(adData, 3);
            adDialog.setListener(new ClickDialogCallback(this));
        } else {
            AdCacheManager.getInstance().download(adData, adType, 0);
            AdReportHelper.reportAdEventExtra(adData, 0, "");
        }
    }
}
