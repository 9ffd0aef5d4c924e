/*
 * Carries the caller's request for one draw ad: the placement name used to fetch the config, the
 * activity whose lifecycle bounds the load, the callback, and a width and height. It is built with
 * the nested Builder, which copies each field as set, so unset fields stay null or 0.
 */
package com.drarorix.business.draw;

import android.app.Activity;

public class DrawConfig {

    /**
     * 广告位名称，用来请求广告配置
     */
    public String adName;

    /**
     * 传入的activity上下文
     */
    public Activity activity;

    /**
     * 广告和布局的回调,开发者可根据相应的回调实现布局逻辑
     */
    public IDrawCallback callback;

    /**
     * Set together with height through Builder.setSize; it stays 0 unless set.
     */
    public int width;

    public int height;


    public DrawConfig(Builder builder) {
        adName = builder.adName;
        activity = builder.activity;
        callback = builder.callback;
        width = builder.width;
        height = builder.height;
    }

    public static class Builder {

        private String adName;

        private Activity activity;

        private IDrawCallback callback;

        private int width;
        private int height;

        public Builder setAdName(String adName) {
            this.adName = adName;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setCallback(IDrawCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public DrawConfig build() {
            return new DrawConfig(this);
        }
    }
}
