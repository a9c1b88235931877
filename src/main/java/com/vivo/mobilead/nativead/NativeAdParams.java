package com.vivo.mobilead.nativead;

// What an app asks a native ad slot for: the slot's position id.
public class NativeAdParams {
    private final String positionId;

    /**
     * Only the Builder creates it, and positionId is final, so the params never change after
     * build().
     */
    private NativeAdParams(Builder builder) {
        this.positionId = builder.positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    public static class Builder {
        private final String positionId;

        public Builder(String positionId) {
            this.positionId = positionId;
        }

        public NativeAdParams build() {
            return new NativeAdParams(this);
        }
    }
}
