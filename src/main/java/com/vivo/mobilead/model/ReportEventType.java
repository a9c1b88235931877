package com.vivo.mobilead.model;

// The kinds of ad events the SDK reports, where its clicks come from, and the ad server's request addresses.
public class ReportEventType {
    // The ad server's addresses are not part of this build: empty, so the requests to them go nowhere.
    public static final String AD_LOAD_URL = "";
    public static final String DEFAULT = "";

    public enum AdModel {
        SHOW(1), CLICK(2), EXTRA(3),
        // The video's start and end, reported once each by the interstitial video screen
        VIDEO_START(4), VIDEO_COMPLETE(5);

        private final int value;

        AdModel(int value) {
            this.value = value;
        }

        /**
         * This is the number sent in a report. It is declared per constant, so reordering the enum
         * does not change it.
         */
        public int getValue() {
            return value;
        }
    }

    public enum AdSourceType {
        CLICK(1), NATIVE(2), CARD(3), OPTION(4), SWIPE(5), DEFAULT(0),
        // a touch on a template's view, an interactive component (swipe, shake, the end card's area)
        TOUCH(6), INTERACTIVE(7);

        private final int code;

        AdSourceType(int code) {
            this.code = code;
        }

        /**
         * DEFAULT has code 0 though it is listed sixth, so use getCode, not ordinal().
         */
        public int getCode() {
            return code;
        }
    }
}
