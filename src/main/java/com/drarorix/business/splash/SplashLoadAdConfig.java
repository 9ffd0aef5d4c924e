/*
 * Value for one splash load. build copies all four builder values, each left at 0 when its setter
 * is not called, and the inherited adDownloadType stays 0 unless set on the result.
 */
package com.drarorix.business.splash;

import com.drarorix.business.base.BaseConfig;

/**
 * Load parameters for one splash: its code id, the load timeout (ms) handed to the SDK, the
 * clickable area (kpClickArea, 1 = button only) and the countdown passed on with the loaded ad.
 */
public class SplashLoadAdConfig extends BaseConfig {
    public String codeId;
    public int requestTime;
    /**
     * 0 when unset, which is not the button-only value 1.
     */
    public int kpClickArea;
    /**
     * When it reaches TwiceSplashCallbackWrapper it counts in seconds, and 0 or less starts no
     * countdown.
     */
    public long countdown;

    public SplashLoadAdConfig(Builder builder) {
        this.codeId = builder.codeId;
        this.requestTime = builder.requestTime;
        this.kpClickArea = builder.kpClickArea;
        this.countdown = builder.countdown;
    }

    public static class Builder {
        private String codeId;
        private int requestTime;
        private int kpClickArea;
        private long countdown;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setRequestTime(int requestTime) {
            this.requestTime = requestTime;
            return this;
        }

        public Builder setKpClickArea(int kpClickArea) {
            this.kpClickArea = kpClickArea;
            return this;
        }

        public Builder setCountdown(long countdown) {
            this.countdown = countdown;
            return this;
        }

        public SplashLoadAdConfig build() {
            return new SplashLoadAdConfig(this);
        }
    }
}
