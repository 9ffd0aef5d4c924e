/*
 * Setters write into the one AdSlot that build() returns, so reusing a Builder changes slots
 * already built.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the bytedance (CSJ) ad SDK's ad slot: what a load asks for, kept as given.
 */
public class AdSlot {
    public String codeId;
    public boolean supportDeepLink;
    public int adCount = 1;
    /** Template view size, in dp; 0 leaves that side to the ad. */
    public float expressViewWidth;
    public float expressViewHeight;
    /** Image size, in pixels. */
    public int imageWidth;
    public int imageHeight;
    public int downloadType;
    public TTAdLoadType adLoadType;
    public int orientation;
    public int splashButtonType;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        /**
         * Sizes stay in dp here; TTNativeExpressAd.render multiplies them by screen density for
         * pixels.
         */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setDownloadType(int downloadType) {
            slot.downloadType = downloadType;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType adLoadType) {
            slot.adLoadType = adLoadType;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setSplashButtonType(int splashButtonType) {
            slot.splashButtonType = splashButtonType;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
