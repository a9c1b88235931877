package com.vivo.mobilead.storage;

// One row of the ad store: its key, end time, GMT patch and start time.
public class AdRecord {
    public String key;
    public long endTime;
    public String gmtPatch;
    public long startTime;

    /**
     * Stores the values exactly as given. Nothing is checked or parsed.
     */
    public AdRecord(String key, long endTime, String gmtPatch, long startTime) {
        this.key = key;
        this.endTime = endTime;
        this.gmtPatch = gmtPatch;
        this.startTime = startTime;
    }
}
