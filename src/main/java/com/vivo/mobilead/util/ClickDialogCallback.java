/*
 * Handles the buttons of the confirmation dialog that ClickDialogTask shows. Both accept buttons
 * start the download with flag 1 and report the event. The handlers differ in the dialog action
 * code they report: 2 for confirm, 1 for download and 3 for cancel.
 */
package com.vivo.mobilead.util;

import com.vivo.mobilead.download.AdCacheManager;
import com.vivo.mobilead.unified.base.view.AdDialog;

public class ClickDialogCallback implements AdDialog.AdDialogListener {

    public final ClickDialogTask task;

    public ClickDialogCallback(ClickDialogTask task) {
        this.task = task;
    }

    @Override
    public void onConfirmClick() {
        AdCacheManager.getInstance().download(task.adData, task.adType, 1);
        AdReportHelper.reportAdEventExtra(task.adData, 0, "");
        AdReportHelper.reportDialogAction(task.adData, 3, 2);
    }

    @Override
    public void onDownloadClick() {
        AdCacheManager.getInstance().download(task.adData, task.adType, 1);
        AdReportHelper.reportAdEventExtra(task.adData, 0, "");
        AdReportHelper.reportDialogAction(task.adData, 3, 1);
    }

    @Override
    public void cancel() {
        // Cancel starts no download.
        AdReportHelper.reportDialogAction(task.adData, 3, 3);
    }
}
