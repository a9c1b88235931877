package com.vivo.mobilead;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.ad.model.AdData;
import com.vivo.ad.model.AdRankItem;
import com.vivo.ad.model.CreativeInfo;
import com.vivo.mobilead.model.ReportEventType;
import com.vivo.mobilead.util.AdReportUtil2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// The ad's monitor reports (AdReportUtil2): a show once per ad, a click once unless it is a re-report, each
// monitor of the event then handed to ParamManager and kept for retry. The monitors' keys in the ad JSON are
// hidden (AdData.java:136), so the test sets them. The monitor URL's macros are hidden (HttpUtil.java:257-333):
// String.replace("", value) for each one grows any URL until it runs out of memory, so no monitor of the
// reported event is ever sent; the request method is hidden too (HttpRequest.java:120).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MonitorReportTest {
    @Before
    public void setUp() throws Exception {
        AdSdkTestSupport.initSdk(RuntimeEnvironment.getApplication(), "media-1");
    }

    @After
    public void resetDownloads() throws Exception {
        AdSdkTestSupport.resetDownloads();
    }

    /**
     * Builds an ad with one SHOW and one CLICK monitor and the given report strategy and tracking
     * flag; its platform equals its ad type.
     */
    private static AdData adWithMonitors(int reportStrategy, int adType, int trackingFlag) throws Exception {
        List<AdRankItem> monitors = new ArrayList<>();
        for (ReportEventType.AdModel event : new ReportEventType.AdModel[]{
                ReportEventType.AdModel.SHOW, ReportEventType.AdModel.CLICK}) {
            AdRankItem monitor = new AdRankItem(new JSONObject());
            AdSdkTestSupport.setField(monitor, "position", event.getValue());
            AdSdkTestSupport.setField(monitor, "label", "http://127.0.0.1:9/monitor");
            monitors.add(monitor);
        }
        CreativeInfo creative = new CreativeInfo(new JSONObject(), adType, false);
        AdSdkTestSupport.setField(creative, "reportType", reportStrategy);
        AdSdkTestSupport.setField(creative, "trackingFlag", trackingFlag);
        AdData adData = new AdData();
        AdSdkTestSupport.setField(adData, "items", monitors);
        AdSdkTestSupport.setField(adData, "creative", creative);
        AdSdkTestSupport.setField(adData, "platform", adType);
        return adData;
    }

    /**
     * One monitor, for one event: putting it on an event the test does not report keeps every
     * reported event from building a monitor URL.
     */
    private static AdData adWithMonitor(ReportEventType.AdModel event, int adType, int trackingFlag) throws Exception {
        AdRankItem monitor = new AdRankItem(new JSONObject());
        AdSdkTestSupport.setField(monitor, "position", event.getValue());
        AdSdkTestSupport.setField(monitor, "label", "http://127.0.0.1:9/monitor");
        List<AdRankItem> monitors = new ArrayList<>();
        monitors.add(monitor);
        CreativeInfo creative = new CreativeInfo(new JSONObject(), adType, false);
        AdSdkTestSupport.setField(creative, "trackingFlag", trackingFlag);
        AdData adData = new AdData();
        AdSdkTestSupport.setField(adData, "items", monitors);
        AdSdkTestSupport.setField(adData, "creative", creative);
        AdSdkTestSupport.setField(adData, "platform", adType);
        return adData;
    }

    @Test
    public void aShowAndAClickAreMarkedOnTheAdAndAShownAdIsNotReportedAgain() throws Exception {
        // The monitor sits on EXTRA, so neither the show nor the click finds one of its own; type
        // 2 with tracking flag 1 is a monitored ad.
        AdData adData = adWithMonitor(ReportEventType.AdModel.EXTRA, 2, 1);

        AdReportUtil2.reportExposureBySource(adData, ReportEventType.AdModel.SHOW, "shown");
        // The four numbers are the click's range, passed after the event.
        AdReportUtil2.reportExposureByRange(adData, ReportEventType.AdModel.CLICK, 1, 2, 3, 4, "clicked");

        assertTrue(adData.getConfig().isShowReported());
        assertTrue(adData.getConfig().isClickReported());

        // Its show monitor is not reached again (it would be built through the hidden macros).
        AdData shown = adWithMonitor(ReportEventType.AdModel.SHOW, 2, 1);
        // Marked as shown first, so the report must stop before building the SHOW monitor; if it
        // didn't, the hidden macros would make the URL grow without end.
        shown.getConfig().setShowReported(true);
        AdReportUtil2.reportExposureBySource(shown, ReportEventType.AdModel.SHOW, "again");
        assertTrue(shown.getConfig().isShowReported());
    }

    @Test
    public void aReReportedClickLeavesTheAdOpenAndAnAdWithoutMonitoringIsNotMarked() throws Exception {
        AdData reReported = adWithMonitor(ReportEventType.AdModel.EXTRA, 2, 1);
        // Reported with 2 in this position, the click is a re-report and leaves the ad unmarked.
        AdReportUtil2.reportEvent(reReported, ReportEventType.AdModel.CLICK, "again", 2, "", "", "", "", null);
        assertFalse(reReported.getConfig().isClickReported());

        // Type 9 with tracking flag 0 has no monitoring, so a show is reported without marking the
        // ad.
        AdData unmonitored = adWithMonitor(ReportEventType.AdModel.SHOW, 9, 0);
        AdReportUtil2.reportExposureBySource(unmonitored, ReportEventType.AdModel.SHOW, "shown");
        assertFalse(unmonitored.getConfig().isShowReported());
    }
}
