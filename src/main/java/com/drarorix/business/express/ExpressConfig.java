/*
 * Carries the parameters of one template ad request: slot name, activity and container, view size,
 * app callback, tag, preload settings and a refresh flag. Values are set through the chained
 * Builder and copied field by field in the constructor. Builder fields that are never set stay
 * null, zero or false.
 */
package com.drarorix.business.express;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * @Description: 信息流广告请求
 */
public class ExpressConfig {
    /**
     * Used as the config request key and as the event name in show and click reports.
     */
    public String adName;
    public Activity activity;
    public int viewWidth;
    public int viewHeight;
    /**
     * Wrapped by ExpressCallbackWrapper, which checks it for null before each forward, so it may
     * be left unset.
     */
    public IExpressCallback callback;
    public ViewGroup container;

    public String tag;
    /**
     * Passed into ExpressCallbackWrapper when ExpressAd.loadAd starts.
     */
    public boolean isPreLoad;
    public String preLoadTag;
    public IPreLoadListener preLoadListener;
    public boolean isCommonRefresh;

    public ExpressConfig(Builder builder) {
        this.adName = builder.adName;
        this.activity = builder.activity;
        this.callback = builder.callback;
        this.viewWidth = builder.viewWidth;
        this.viewHeight = builder.viewHeight;
        this.container = builder.container;
        this.tag = builder.tag;
        this.preLoadListener = builder.preLoadListener;
        this.isPreLoad = builder.isPreLoad;
        this.preLoadTag = builder.preLoadTag;
        this.isCommonRefresh = builder.isCommonRefresh;
    }

    /**
     * Each setter returns this, so calls chain; setters may be called in any order, and the last
     * value set for a field wins.
     */
    public static class Builder {
        private String adName;

        public Builder setAdName(String adName) {
            this.adName = adName;
            return this;
        }

        private Activity activity;

        private IExpressCallback callback;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        private int viewWidth;
        private int viewHeight;

        public Builder setViewWidth(int viewWidth) {
            this.viewWidth = viewWidth;
            return this;
        }

        public Builder setViewHeight(int viewHeight) {
            this.viewHeight = viewHeight;
            return this;
        }

        public Builder setCallback(IExpressCallback callback) {
            this.callback = callback;
            return this;
        }

        private ViewGroup container;

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        private String tag;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        private boolean isPreLoad;
        private String preLoadTag;
        private IPreLoadListener preLoadListener;

        public Builder setIsPreLoad(boolean isPreLoad) {
            this.isPreLoad = isPreLoad;
            return this;
        }

        public Builder setPreLoadListener(IPreLoadListener preLoadListener) {
            this.preLoadListener = preLoadListener;
            return this;
        }

        public Builder setPreLoadTag(String preLoadTag) {
            this.preLoadTag = preLoadTag;
            return this;
        }

        private boolean isCommonRefresh;

        public Builder setCommonRefresh(boolean commonRefresh) {
            isCommonRefresh = commonRefresh;
            return this;
        }

        /**
         * Each call builds a new config from the Builder's current values, so one Builder can
         * yield several configs.
         */
        public ExpressConfig build() {
            return new ExpressConfig(this);
        }
    }
}
