/*
 * Value for one reward load. build copies the two builder values; the inherited adDownloadType,
 * absent from the builder, stays 0 unless set on the result.
 */
package com.drarorix.business.reward;

import com.drarorix.business.base.BaseConfig;

/**
 * Load parameters for one reward video: its code id and the load timeout (ms, 0 for none).
 */
public class RewardLoadAdConfig extends BaseConfig {
    public String codeId;
    /**
     * An unset builder gives 0, the no-timeout value.
     */
    public int requestTime;

    public RewardLoadAdConfig(Builder builder) {
        this.codeId = builder.codeId;
        this.requestTime = builder.requestTime;
    }

    public static class Builder {
        private String codeId;
        private int requestTime;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setRequestTime(int requestTime) {
            this.requestTime = requestTime;
            return this;
        }

        public RewardLoadAdConfig build() {
            return new RewardLoadAdConfig(this);
        }
    }
}
