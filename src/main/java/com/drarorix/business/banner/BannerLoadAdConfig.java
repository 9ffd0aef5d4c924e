/*
 * Carries what a single source load needs: the ad code id and timeout from one config item, built
 * through a chained Builder. BannerAd sets adDownloadType on it after build.
 */
package com.drarorix.business.banner;

import com.drarorix.business.base.BaseConfig;

public class BannerLoadAdConfig extends BaseConfig {
    public String codeId;
    public int requestTime; // 超时时长

    public BannerLoadAdConfig(Builder builder) {
        this.codeId = builder.codeId;
        this.requestTime = builder.requestTime;
    }

    public static class Builder {
        private String codeId;
        private int requestTime;

        public BannerLoadAdConfig build() {
            return new BannerLoadAdConfig(this);
        }

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setRequestTime(int requestTime) {
            this.requestTime = requestTime;
            return this;
        }
    }
}
