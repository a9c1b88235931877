package com.vivo.mobilead.model;

import android.view.View;

// What a click hands to the jump: where it came from, the request it belongs to and the URL macro switch.
public class AdRequestParams {
    public boolean replaceFlag;
    public int reqId;
    public String sourceAppend;
    public String sourceId;
    // What AdClickHandler reads of a click
    public int adType;
    public boolean autoClick;
    public int clickPosition;
    public int clickSource;
    public int clickTypeCode;
    public int defaultResult;
    public String description;
    public String extraData;
    public BackUrlInfo extraInfo;
    public int scene;

    // Where the finger was lifted (on the screen and in the view), and what was clicked.
    public int rawX;
    public int rawY;
    public int x;
    public int y;
    public boolean clickFlag;
    public ReportEventType.AdSourceType sourceType;
    public View view;
    public int area;
    public int adPosition;
    public int jump;
    public int actionType;
    public int clickType;
    public double primaryValue;
    public double secondaryValue;
    public double width;
    public double height;

    /**
     * Starts the params for a finger-up at the given screen and view points. Every other field
     * stays 0, false or null until its setter runs.
     */
    public static AdRequestParams create(int rawX, int rawY, int x, int y, boolean clickFlag,
                                         ReportEventType.AdSourceType sourceType) {
        return new AdRequestParams().setRawX(rawX).setRawY(rawY).setX(x).setY(y)
                .setClickFlag(clickFlag).setSourceType(sourceType);
    }

    public AdRequestParams setRawX(int rawX) {
        this.rawX = rawX;
        return this;
    }

    public AdRequestParams setRawY(int rawY) {
        this.rawY = rawY;
        return this;
    }

    public AdRequestParams setX(int x) {
        this.x = x;
        return this;
    }

    public AdRequestParams setY(int y) {
        this.y = y;
        return this;
    }

    public AdRequestParams setClickFlag(boolean clickFlag) {
        this.clickFlag = clickFlag;
        return this;
    }

    public AdRequestParams setSourceType(ReportEventType.AdSourceType sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public AdRequestParams setView(View view) {
        this.view = view;
        return this;
    }

    /**
     * Same as setView. The with* and set* names write the same field.
     */
    public AdRequestParams withView(View view) {
        return setView(view);
    }

    public AdRequestParams setArea(int area) {
        this.area = area;
        return this;
    }

    public AdRequestParams withArea(int area) {
        return setArea(area);
    }

    public AdRequestParams setJump(int jump) {
        this.jump = jump;
        return this;
    }

    /**
     * withJump, setJump and setHandlerJump all write jump, so whichever of the three is called
     * last wins.
     */
    public AdRequestParams withJump(int jump) {
        return setJump(jump);
    }

    public AdRequestParams setHandlerJump(int jump) {
        return setJump(jump);
    }

    // Which of a list's ads was clicked.
    public AdRequestParams setAdPosition(int adPosition) {
        this.adPosition = adPosition;
        return this;
    }

    public AdRequestParams setActionType(int actionType) {
        this.actionType = actionType;
        return this;
    }

    public AdRequestParams setClickType(int clickType) {
        this.clickType = clickType;
        return this;
    }

    public AdRequestParams setPrimaryValue(double primaryValue) {
        this.primaryValue = primaryValue;
        return this;
    }

    public AdRequestParams setSecondaryValue(double secondaryValue) {
        this.secondaryValue = secondaryValue;
        return this;
    }

    public AdRequestParams setWidth(double width) {
        this.width = width;
        return this;
    }

    public AdRequestParams setHeight(double height) {
        this.height = height;
        return this;
    }

    // The code a click handler returns when the ad has nothing to open.
    public AdRequestParams setResult(int result) {
        // Stores into defaultResult. clickResult is a separate field that only setClickResult
        // sets.
        this.defaultResult = result;
        return this;
    }

    // The interstitial video screen: the touch's down and up points (in the view and on the screen,
    // -999 when none) and where in the view it was (0..1), the part clicked (2 the action button), what
    // triggered it, and the ad unit, request, screen and result the click is reported with.
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public int downRawX;
    public int downRawY;
    public int upRawX;
    public int upRawY;
    public double clickRatioX;
    public double clickRatioY;
    public int clickPart;
    public int triggerType;
    public boolean buttonClick;
    public String requestToken;
    public int renderType;
    public int hitArea;
    public int clickAreaType;
    public int clickResult;

    public AdRequestParams setAutoClick(boolean autoClick) {
        this.autoClick = autoClick;
        return this;
    }

    public AdRequestParams setButtonClick(boolean buttonClick) {
        this.buttonClick = buttonClick;
        return this;
    }

    public AdRequestParams setAdUnitId(String adUnitId) {
        // The ad unit id has no field of its own. It goes into sourceAppend, beside sourceId.
        this.sourceAppend = adUnitId;
        return this;
    }

    public AdRequestParams setRequestToken(String requestToken) {
        this.requestToken = requestToken;
        return this;
    }

    public AdRequestParams setBackUrlInfo(BackUrlInfo backUrlInfo) {
        // The back-URL info is stored in extraInfo, not in a field of its own.
        this.extraInfo = backUrlInfo;
        return this;
    }

    public AdRequestParams setRenderType(int renderType) {
        this.renderType = renderType;
        return this;
    }

    public AdRequestParams setShowScene(int showScene) {
        // The show scene is stored in scene.
        this.scene = showScene;
        return this;
    }

    public AdRequestParams setHitArea(int hitArea) {
        this.hitArea = hitArea;
        return this;
    }

    public AdRequestParams setClickAreaType(int clickAreaType) {
        this.clickAreaType = clickAreaType;
        return this;
    }

    /**
     * The raw and view points default to 0, not -999. A touch with no down or up point needs -999
     * set explicitly.
     */
    public AdRequestParams setDownRawX(int downRawX) {
        this.downRawX = downRawX;
        return this;
    }

    public AdRequestParams setDownRawY(int downRawY) {
        this.downRawY = downRawY;
        return this;
    }

    public AdRequestParams setUpRawX(int upRawX) {
        this.upRawX = upRawX;
        return this;
    }

    public AdRequestParams setUpRawY(int upRawY) {
        this.upRawY = upRawY;
        return this;
    }

    public AdRequestParams setClickRatioX(double clickRatioX) {
        // A ratio across the view: a touch 270 px into a 1080 px wide view gives 0.25.
        this.clickRatioX = clickRatioX;
        return this;
    }

    public AdRequestParams setClickRatioY(double clickRatioY) {
        this.clickRatioY = clickRatioY;
        return this;
    }

    public AdRequestParams setClickResult(int clickResult) {
        this.clickResult = clickResult;
        return this;
    }

    // The reward video screen: whether the jump goes back through the back URL (the URL macro switch)
    public AdRequestParams setBackUrlUsed(boolean backUrlUsed) {
        // Stored as replaceFlag, which the class's header calls the URL macro switch.
        this.replaceFlag = backUrlUsed;
        return this;
    }

    // the click's source (2 the reward screen's end card) and the ad type the click handler downloads as, and
    // whether the click was on the end card
    public boolean endCardClick;

    public AdRequestParams setSource(int source) {
        // The source number goes to clickSource, not sourceType, which holds the AdSourceType
        // enum.
        this.clickSource = source;
        return this;
    }

    public AdRequestParams setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public AdRequestParams setEndCardClick(boolean endCardClick) {
        this.endCardClick = endCardClick;
        return this;
    }

    // what triggered the click (1 a touch on the page, 2 the download button)
    public AdRequestParams setTriggerType(int triggerType) {
        this.triggerType = triggerType;
        return this;
    }
}
