package com.qq.e.ads.nativ.express2;

/**
 * Stand-in for the tencent (GDT) ad SDK's video options of NativeExpressAD2: kept as given.
 */
public class VideoOption2 {

    /**
     * Only WIFI exists here, while the real SDK's AutoPlayPolicy also offers other policies.
     */
    public enum AutoPlayPolicy {
        WIFI
    }

    public AutoPlayPolicy autoPlayPolicy;
    public boolean autoPlayMuted;
    public boolean detailPageMuted;
    public int minVideoDuration;
    public int maxVideoDuration;

    public static class Builder {
        private final VideoOption2 option = new VideoOption2();

        public Builder setAutoPlayPolicy(AutoPlayPolicy policy) {
            option.autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            option.autoPlayMuted = muted;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            option.detailPageMuted = muted;
            return this;
        }

        public Builder setMinVideoDuration(int seconds) {
            option.minVideoDuration = seconds;
            return this;
        }

        public Builder setMaxVideoDuration(int seconds) {
            option.maxVideoDuration = seconds;
            return this;
        }

        public VideoOption2 build() {
            return option;
        }
    }
}
