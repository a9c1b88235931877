package com.vivo.mobilead.model;

// The outcome of a bidding round: the position, the sources' results and the one picked.
public class BiddingResult {
    /**
     * Plain holder: every field is public and reads 0 or null until the round sets it.
     */
    public String positionId;
    public String innerId;
    public int weightIndex;
    public int selectedId;
    public String winnerId;
    public int position;
    public String title;
    public String description;
    public String resultCodes;
    public String resultMessage;
}
