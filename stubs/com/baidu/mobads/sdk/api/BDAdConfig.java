package com.baidu.mobads.sdk.api;

import android.content.Context;

/**
 * Stand-in for the baidu ad SDK's init config: keeps what it is given; init() records it as the
 * SDK's config.
 */
public class BDAdConfig {

    public static BDAdConfig current;

    public String appName;
    public String appsid;
    public Context context;

    public void init() {
        current = this;
    }

    public static class Builder {

        private final BDAdConfig config = new BDAdConfig();

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setAppsid(String appsid) {
            config.appsid = appsid;
            return this;
        }

        public BDAdConfig build(Context context) {
            config.context = context.getApplicationContext();
            return config;
        }
    }
}
