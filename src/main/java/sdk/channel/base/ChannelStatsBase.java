package sdk.channel.base;

import app.analytics.AnalyticsAdapter;

/**
 * Base of the SDK-channel stats plugins: an {@link AnalyticsAdapter}, so EventManager loads them.
 */
public abstract class ChannelStatsBase extends AnalyticsAdapter {
}
