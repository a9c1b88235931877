/*
 * Maps each analytics event kind to its wire name and a lazily created tracker object. Three
 * getters return the same name string, while getName returns the tracker instead. getEvent builds
 * the tracker through newTracker on the first call and caches it in the constant's tracker field.
 * After that, every caller of that constant shares one tracker.
 */
package app.track.event;

/**
 * The event types. Each one names its event ("_appStart", ...) and hands out its EventTracker.
 * EventJsonUtils switches on the ordinal: 1 is start, 2 is quit, 3 is install. The trackers are
 * made on first use, since their static blocks touch this enum.
 */
public enum TrackEventType implements EventProcessorProvider {
    /**
     * Declaration order fixes the ordinals that EventJsonUtils relies on, so new constants belong
     * at the end.
     */
    TRACK_EVENT_TYPE_CUSTOM_EVENT("_custom"),
    TRACK_EVENT_TYPE_APPLICATION_START("_appStart"),
    TRACK_EVENT_TYPE_APPLICATION_QUIT("_appEnd"),
    TRACK_EVENT_TYPE_APPLICATION_INSTALL("_appInstall"),
    TRACK_EVENT_TYPE_APPLICATION_START_SINGLE("_appStartSingle"),
    TRACK_EVENT_TYPE_APPLICATION_IMPRESSION("_appImp"),
    TRACK_EVENT_TYPE_APPLICATION_LOGIN("_appLogin"),
    TRACK_EVENT_TYPE_APPLICATION_ORDER("_appOrder"),
    TRACK_EVENT_TYPE_APPLICATION_PURCHASE("_appPur"),
    TRACK_EVENT_TYPE_APPLICATION_REGISTER("_appReg"),
    TRACK_EVENT_TYPE_APPLICATION_CLICK("_applicationClick"),
    TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN("_appViewScreen"),
    TRACK_EVENT_TYPE_AD_CLICK("_appClick"),
    TRACK_EVENT_TYPE_APP_ATTR("_appAttr"),
    TRACK_EVENT_TYPE_APP_CRASH("_appCrash"),
    TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT("_appReEngagement"),
    TRACK_EVENT_TYPE_ABTESTING_SHUNT("_abtesting_shunt"),
    TRACK_EVENT_TYPE_TIMER_EVENT("_timer"),
    TRACK_EVENT_TYPE_USER_SET("_userSet"),
    TRACK_EVENT_TYPE_DELETE("_delete"),
    TRACK_EVENT_TYPE_SDK_RECORD("sesdk_recordLog");

    /**
     * The event's wire name; getValue, getKey and getTypeName all return it unchanged.
     */
    public final String value;
    /**
     * Null until the first getEvent call on this constant.
     */
    public EventTracker tracker;

    TrackEventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return value;
    }

    public String getTypeName() {
        return value;
    }

    /**
     * Despite its name, returns the cached tracker through getEvent.
     */
    public EventTracker getName() {
        return getEvent();
    }

    /**
     * Synchronized on the constant itself, so concurrent first calls build only one tracker per
     * constant. Different constants do not block each other.
     */
    @Override
    public synchronized EventTracker getEvent() {
        if (tracker == null) {
            tracker = newTracker();
        }
        return tracker;
    }

    /**
     * Builds a fresh tracker on every call, with no caching; callers who want the shared one use
     * getEvent. TRACK_EVENT_TYPE_CUSTOM_EVENT has no case of its own and gets CustomEvent through
     * default.
     */
    public EventTracker newTracker() {
        switch (this) {
            case TRACK_EVENT_TYPE_APPLICATION_START: return new AppStartEvent();
            case TRACK_EVENT_TYPE_APPLICATION_QUIT: return new AppEndEvent();
            case TRACK_EVENT_TYPE_APPLICATION_INSTALL: return new AppInstallEvent();
            case TRACK_EVENT_TYPE_APPLICATION_START_SINGLE: return new AppStartSingleEvent();
            case TRACK_EVENT_TYPE_APPLICATION_IMPRESSION: return new AppImpressionEvent();
            case TRACK_EVENT_TYPE_APPLICATION_LOGIN: return new AppLoginEvent();
            case TRACK_EVENT_TYPE_APPLICATION_ORDER: return new AppOrderEvent();
            case TRACK_EVENT_TYPE_APPLICATION_PURCHASE: return new AppPurchaseEvent();
            case TRACK_EVENT_TYPE_APPLICATION_REGISTER: return new AppRegisterEvent();
            case TRACK_EVENT_TYPE_APPLICATION_CLICK: return new AppClickEvent();
            case TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN: return new AppViewScreenEvent();
            case TRACK_EVENT_TYPE_AD_CLICK: return new AppClickTracker();
            case TRACK_EVENT_TYPE_APP_ATTR: return new AppAttrEvent();
            case TRACK_EVENT_TYPE_APP_CRASH: return new AppCrashEvent();
            case TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT: return new AppReEngagementEvent();
            case TRACK_EVENT_TYPE_ABTESTING_SHUNT: return new AbtestShuntEvent();
            case TRACK_EVENT_TYPE_TIMER_EVENT: return new TimerEvent();
            case TRACK_EVENT_TYPE_USER_SET: return new UserSetEvent();
            case TRACK_EVENT_TYPE_DELETE: return new DeleteEvent();
            case TRACK_EVENT_TYPE_SDK_RECORD: return new SdkRecordEvent();
            default: return new CustomEvent();
        }
    }
}
