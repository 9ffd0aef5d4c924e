/*
 * Built through its Builder; each build call copies the activity reference into a new config, and
 * an unset activity stays null.
 */
package com.drarorix.business.reward;

import android.app.Activity;

/**
 * Request for a reward video: the activity the video is loaded for and shown over.
 */
public class RewardConfig {
    public Activity activity;

    public RewardConfig(Builder builder) {
        this.activity = builder.activity;
    }

    public static class Builder {
        private Activity activity;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public RewardConfig build() {
            return new RewardConfig(this);
        }
    }
}
