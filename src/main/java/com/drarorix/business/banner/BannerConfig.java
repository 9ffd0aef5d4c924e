/*
 * Holds the settings of one banner request: the ad name that keys the config request, the
 * Activity, the caller's callback, the requested view size and the container. Instances are made
 * through Builder, which copies its fields into public, mutable fields. Any setter that is not
 * called leaves its field null, or 0 for the sizes.
 */
package com.drarorix.business.banner;

import android.app.Activity;
import android.view.ViewGroup;

public class BannerConfig {
    public String adName;
    public Activity activity;
    public IBannerCallback callback;
    public int viewWidth;
    public int viewHeight;
    public ViewGroup container;


    /**
     * Copies each builder field once, so later builder changes do not reach an instance that is
     * already built.
     */
    public BannerConfig(Builder builder) {
        this.adName = builder.adName;
        this.activity = builder.activity;
        this.callback = builder.callback;
        this.viewWidth = builder.viewWidth;
        this.viewHeight = builder.viewHeight;
        this.container = builder.container;
    }


    /**
     * Each setter returns the same builder for chaining, and build may be called more than once to
     * make separate instances.
     */
    public static class Builder {
        private String tag;
        private String adName;
        private Activity activity;
        private int viewWidth;
        private int viewHeight;
        private ViewGroup container;
        private IBannerCallback callback;

        public BannerConfig build() {
            return new BannerConfig(this);
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAdName(String adName) {
            this.adName = adName;
            return this;
        }

        public Builder setCallback(IBannerCallback callback) {
            this.callback = callback;
            return this;
        }


        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setViewHeight(int viewHeight) {
            this.viewHeight = viewHeight;
            return this;
        }

        public Builder setViewWidth(int viewWidth) {
            this.viewWidth = viewWidth;
            return this;
        }
    }
}
