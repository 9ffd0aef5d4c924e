/*
 * Carries one SDK request's code id and request time, built through the nested Builder and
 * extending BaseConfig.
 */
package com.drarorix.business.interaction;

import com.drarorix.business.base.BaseConfig;

public class InteractionLoadAdConfig extends BaseConfig {
    public String codeId;
    public int requestTime;
    public InteractionLoadAdConfig(Builder builder) {
        this.codeId = builder.codeId;
        this.requestTime = builder.requestTime;
    }


    /**
     * Unset fields default to null and 0; build copies the values at call time.
     */
    public static class Builder {
        private String codeId;
        private int requestTime;
        public Builder() {

        }

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setRequestTime(int requestTime) {
            this.requestTime = requestTime;
            return this;
        }

        public InteractionLoadAdConfig build() {
            return new InteractionLoadAdConfig(this);
        }
    }
}
