/*
 * Stand-in for the mediation ad SDK's GMAdSlotInterstitialFull (the ad SDK is not served on any registry reachable here; no ad is served):
 * what an interstitial request asks for.
 */
package com.bytedance.msdk.api.v2.slot;

/**
 * Builder collects an interstitial request's settings, and build() copies each one into final
 * fields of the slot. A setting never called stays null, 0 or false.
 */
public class GMAdSlotInterstitialFull {
    private final GMAdSlotBaiduOption baiduOption;
    private final GMAdSlotGDTOption gdtOption;
    private final int downloadType;
    private final int imageWidth;
    private final int imageHeight;
    private final boolean muted;
    private final String userId;
    private final int orientation;

    private GMAdSlotInterstitialFull(Builder builder) {
        this.baiduOption = builder.baiduOption;
        this.gdtOption = builder.gdtOption;
        this.downloadType = builder.downloadType;
        this.imageWidth = builder.imageWidth;
        this.imageHeight = builder.imageHeight;
        this.muted = builder.muted;
        this.userId = builder.userId;
        this.orientation = builder.orientation;
    }

    public static class Builder {
        private GMAdSlotBaiduOption baiduOption;
        private GMAdSlotGDTOption gdtOption;
        private int downloadType;
        private int imageWidth;
        private int imageHeight;
        private boolean muted;
        private String userId;
        private int orientation;

        public Builder setGMAdSlotBaiduOption(GMAdSlotBaiduOption option) {
            this.baiduOption = option;
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            this.gdtOption = option;
            return this;
        }

        public Builder setDownloadType(int downloadType) {
            this.downloadType = downloadType;
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public GMAdSlotInterstitialFull build() {
            return new GMAdSlotInterstitialFull(this);
        }
    }
}
