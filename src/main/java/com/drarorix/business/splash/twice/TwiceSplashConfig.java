/*
 * Carries the inputs of a second-open splash request to the loaders. A Builder collects the
 * activity, the container and the requested size, and build copies them into the public fields of
 * a new config; any value never set stays null or 0.
 */
package com.drarorix.business.splash.twice;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Request for a second-open splash: the activity, the container the loaded splash is shown in and
 * the size (px) asked of the SDKs.
 */
public class TwiceSplashConfig {
    public Activity activity;
    public ViewGroup container;
    public int containerWidth;
    public int containerHeight;

    /**
     * Copies the builder's values once, so setters called on the same builder later change only
     * later builds, not this config.
     */
    public TwiceSplashConfig(Builder builder) {
        this.activity = builder.activity;
        this.container = builder.container;
        this.containerWidth = builder.containerWidth;
        this.containerHeight = builder.containerHeight;
    }

    public static class Builder {
        private Activity activity;
        private ViewGroup container;
        private int containerWidth;
        private int containerHeight;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setContainerWidth(int containerWidth) {
            this.containerWidth = containerWidth;
            return this;
        }

        public Builder setContainerHeight(int containerHeight) {
            this.containerHeight = containerHeight;
            return this;
        }

        /**
         * Each call makes a new config and checks nothing, so a missing activity or a zero size
         * reaches the loaders as it is.
         */
        public TwiceSplashConfig build() {
            return new TwiceSplashConfig(this);
        }
    }
}
