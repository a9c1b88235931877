package com.vivo.ad.model;

import java.io.Serializable;

// Flags an ad gathers while it runs: its request id, whether feedback was given or closed, whether it jumped,
// whether its click and show were reported.
public class ConfigInfo implements Serializable {
    /**
     * Serializable, so the flags travel with the ad. Every flag starts out false.
     */
    private String requestId;
    private boolean feedbackDone;
    private boolean feedbackClosed;
    private boolean jumped;
    private boolean clickReported;
    private boolean showReported;

    /**
     * Returns the request id. The getter for requestId goes by this name.
     */
    public String getValue() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setFeedbackDone(boolean feedbackDone) {
        this.feedbackDone = feedbackDone;
    }

    public boolean isFeedbackClosed() {
        return feedbackClosed;
    }

    public void setFeedbackClosed(boolean feedbackClosed) {
        this.feedbackClosed = feedbackClosed;
    }

    public void setJumped(boolean jumped) {
        this.jumped = jumped;
    }

    public boolean isClickReported() {
        return clickReported;
    }

    public void setClickReported(boolean clickReported) {
        this.clickReported = clickReported;
    }

    public boolean isShowReported() {
        return showReported;
    }

    public void setShowReported(boolean showReported) {
        this.showReported = showReported;
    }
}
