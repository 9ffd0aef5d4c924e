/*
 * Value handed to a feed loader. build copies codeId and requestTime; the inherited adDownloadType
 * is not on the builder and stays 0 unless assigned on the result.
 */
package com.drarorix.business.express;

import com.drarorix.business.base.BaseConfig;

/**
 * Load parameters for one feed item: its code id and the slot's outTime (ms).
 */
public class ExpressLoadAdConfig extends BaseConfig {
    public String codeId;
    /**
     * Milliseconds; 0 when the builder never set it.
     */
    public int requestTime;

    public ExpressLoadAdConfig(Builder builder) {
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

        public ExpressLoadAdConfig build() {
            return new ExpressLoadAdConfig(this);
        }
    }
}
