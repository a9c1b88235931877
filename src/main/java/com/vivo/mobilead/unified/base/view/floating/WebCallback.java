package com.vivo.mobilead.unified.base.view.floating;

import com.vivo.mobilead.model.ReportEventType;

// Events of an ad's web page (the H5 container, the end card): loading started/finished/failed, a click in it.
public interface WebCallback {
    void onPageStarted();

    void onPageFinished();

    void onPageError(String url);

    /**
     * H5Container passes the last touch's raw x, with jumped true for a followed link.
     */
    void onClick(int x, boolean jumped, ReportEventType.AdSourceType sourceType);
}
