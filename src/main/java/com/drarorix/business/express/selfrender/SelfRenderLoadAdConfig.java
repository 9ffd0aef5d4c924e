/*
 * Same shape as the feed load config: the builder sets codeId and requestTime, and adDownloadType,
 * not on the builder, stays 0 unless set on the result.
 */
package com.drarorix.business.express.selfrender;

import com.drarorix.business.base.BaseConfig;

/**
 * Load parameters for one self-render item: its code id and the slot's outTime (ms).
 */
public class SelfRenderLoadAdConfig extends BaseConfig {
    public String codeId;
    /**
     * Milliseconds from the slot's outTime; 0 if never set.
     */
    public int requestTime;

    public SelfRenderLoadAdConfig(Builder builder) {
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

        public SelfRenderLoadAdConfig build() {
            return new SelfRenderLoadAdConfig(this);
        }
    }
}
