package com.vivo.mobilead.model;

// What a click hands to the jump: where it came from, the request it belongs to and the URL macro switch.
public class AdRequestParams {
    public boolean replaceFlag;
    public int reqId;
    public String sourceAppend;
    public String sourceId;
}
