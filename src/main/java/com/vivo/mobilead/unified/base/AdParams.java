package com.vivo.mobilead.unified.base;

// What an app asks an ad slot for: the slot's position id and the width an express ad is drawn at.
public class AdParams {
    private final String positionId;
    private final int nativeExpressWidth;

    private AdParams(Builder builder) {
        this.positionId = builder.positionId;
        this.nativeExpressWidth = builder.nativeExpressWidth;
    }

    public String getPositionId() {
        return positionId;
    }

    // The express ad's width in dp; -1 when the app set none.
    public int getNativeExpressWidth() {
        return nativeExpressWidth;
    }

    public static class Builder {
        private final String positionId;
        private int nativeExpressWidth = -1;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
