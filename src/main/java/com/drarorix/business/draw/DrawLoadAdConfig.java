/*
 * Holds what the loader needs for one draw ad request: the code id from a config item and the
 * request time from the config's outTime. DrawAd sets adDownloadType on it directly after build.
 */
package com.drarorix.business.draw;

import com.drarorix.business.base.BaseConfig;

public class DrawLoadAdConfig extends BaseConfig {

    public String codeId;

    public int requestTime;

    public DrawLoadAdConfig(Builder builder) {
        codeId = builder.codeId;
        requestTime = builder.requestTime;
    }

    public static class Builder {

        private String codeId;
        private int requestTime;


        /**
         * 代码位信息
         */
        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setRequestTime(int requestTime) {
            this.requestTime = requestTime;
            return this;
        }

        public DrawLoadAdConfig build() {
            return new DrawLoadAdConfig(this);
        }
    }
}
