/*
 * Built through its Builder, which copies the four values into the public fields of the config
 * handed to the loader. Nothing is checked at build time, so every field may be null.
 */
package com.drarorix.business.express.selfrender;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Request for SelfRenderAd.loadAd. adName selects the slot config; container is the caller's
 * layout the ad is bound to (it must have no parent yet).
 */
public class SelfRenderConfig {
    public String adName;
    public Activity activity;
    public ViewGroup container;
    /**
     * Receives every event of this load.
     */
    public ISelfReaderCallback callback;

    public SelfRenderConfig(Builder builder) {
        this.adName = builder.adName;
        this.activity = builder.activity;
        this.container = builder.container;
        this.callback = builder.callback;
    }

    public static class Builder {
        private String adName;
        private Activity activity;
        private ViewGroup container;
        private ISelfReaderCallback callback;

        public Builder setAdName(String adName) {
            this.adName = adName;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setCallback(ISelfReaderCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call gives a new config; activity, container and callback are shared by reference.
         */
        public SelfRenderConfig build() {
            return new SelfRenderConfig(this);
        }
    }
}
