/*
 * Each Builder setter writes straight into the one instance that build() returns, so later setter
 * calls still change it.
 */
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the baidu ad SDK's request parameters: keeps what it is given.
 */
public class RequestParameters {

    public int downloadAppConfirmPolicy;
    public int width;
    public int height;
    public final Map<String, String> extras = new HashMap<>();

    public static class Builder {

        private final RequestParameters params = new RequestParameters();

        public Builder downloadAppConfirmPolicy(int policy) {
            params.downloadAppConfirmPolicy = policy;
            return this;
        }

        public Builder setWidth(int width) {
            params.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            params.height = height;
            return this;
        }

        public Builder addExtra(String key, String value) {
            params.extras.put(key, value);
            return this;
        }

        public RequestParameters build() {
            return params;
        }
    }
}
