package app.ad.sdk.analytics.registry.contract;

import analytics.contract.DownloadCallback;

/**
 * The ad layer's event sink (ServiceRegistry.analyticsHandler): a {@link DownloadCallback}.
 */
public interface AnalyticsHandler extends DownloadCallback {
}
