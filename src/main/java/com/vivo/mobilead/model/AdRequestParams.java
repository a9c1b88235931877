package com.vivo.mobilead.model;

// What a click hands to the jump: where it came from, the request it belongs to and the URL macro switch.
public class AdRequestParams {
    public boolean replaceFlag;
    public int reqId;
    public String sourceAppend;
    public String sourceId;
    // written for w17 (issue 18): what AdClickHandler reads of a click
    public int adType;
    public boolean autoClick;
    public int clickPosition;
    public int clickSource;
    public int clickType;
    public int clickTypeCode;
    public int defaultResult;
    public String description;
    public String extraData;
    public BackUrlInfo extraInfo;
    public int scene;

    // The code a click handler returns when the ad has nothing to open.
    public AdRequestParams setResult(int result) {
        this.defaultResult = result;
        return this;
    }
}
