/*
 * Stand-in for the ad SDK's AdSlot (the ad SDK is not served on any registry reachable here; no ad is served):
 * what a splash ad request asks for.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Of the settings, only the code id can be read back in this stub, whereas the SDK's AdSlot also
 * returns the accepted image and express sizes through its getters.
 */
public class AdSlot {
    private final String codeId;
    private final float expressViewWidth;
    private final float expressViewHeight;
    private final int imageWidth;
    private final int imageHeight;
    private final int splashButtonType;
    private final int downloadType;

    private AdSlot(Builder builder) {
        this.codeId = builder.codeId;
        this.expressViewWidth = builder.expressViewWidth;
        this.expressViewHeight = builder.expressViewHeight;
        this.imageWidth = builder.imageWidth;
        this.imageHeight = builder.imageHeight;
        this.splashButtonType = builder.splashButtonType;
        this.downloadType = builder.downloadType;
    }

    public String getCodeId() {
        return codeId;
    }

    public static class Builder {
        private String codeId;
        private float expressViewWidth;
        private float expressViewHeight;
        private int imageWidth;
        private int imageHeight;
        private int splashButtonType;
        private int downloadType;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressViewWidth = width;
            this.expressViewHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        public Builder setSplashButtonType(int splashButtonType) {
            this.splashButtonType = splashButtonType;
            return this;
        }

        public Builder setDownloadType(int downloadType) {
            this.downloadType = downloadType;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
