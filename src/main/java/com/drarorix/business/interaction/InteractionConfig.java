/*
 * Holds the per-load request: slot name, host activity, app callback and two flags, assembled
 * through the nested Builder. InteractionAd.loadAd reads adName, activity, callback and isHome
 * from it.
 */
package com.drarorix.business.interaction;

import android.app.Activity;

public class InteractionConfig {
    public String adName;
    public Activity activity;
    public IInteractionCallback callback;
    public boolean isNew;
    /**
     * When true, loading is skipped within 30 minutes of the last home show, and each show
     * refreshes that timestamp.
     */
    public boolean isHome;
    public InteractionConfig(Builder builder) {
        this.adName = builder.adName;
        this.activity = builder.activity;
        this.callback = builder.callback;
        this.isHome = builder.isHome;
        this.isNew = builder.isNew;
    }


    /**
     * Unset fields stay null or false; build copies the current values, so setter calls made
     * afterwards do not change configs already built.
     */
    public static class Builder {
        private String adName;
        private Activity activity;
        private IInteractionCallback callback;
        private boolean isNew;
        private boolean isHome;

        public Builder() {

        }

        public Builder setIsNew(boolean isNew) {
            this.isNew = isNew;
            return this;
        }
        public Builder setIsHome(boolean isHome) {
            this.isHome = isHome;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAdName(String adName) {
            this.adName = adName;
            return this;
        }

        public Builder setCallback(IInteractionCallback callback) {
            this.callback = callback;
            return this;
        }

        public InteractionConfig build() {
            return new InteractionConfig(this);
        }
    }
}
