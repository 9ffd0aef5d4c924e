/*
 * Collects SDK start-up settings through a fluent Builder; each setter returns the builder so
 * calls chain. build copies every builder field into a new BusinessConfig whose public fields
 * callers then read. Strings left unset stay null and isVisitor stays false.
 */
package com.drarorix.business;

import com.drarorix.business.interfaces.IAdClickListener;

/**
 * What an app hands to BusinessSdk.init: device ids, channel, the two AES keys (business and
 * statistics), the ad networks' app ids and the app's name. firstLaunchTime stays -1 when not given.
 */
public class BusinessConfig {
    /**
     * Device ids are stored as given; nothing here validates them or rejects null.
     */
    public String imei;
    public String androidId;
    /**
     * Kept by reference; see IAdClickListener for when it is called.
     */
    public IAdClickListener iAdClickListener;
    public long firstLaunchTime;
    public String channel;
    /**
     * Visitor flag and signCity are the two values init copies into BusinessRequestConfig for
     * every request.
     */
    public boolean isVisitor;
    public String signCity;
    public String staticsHttpKey;
    public String httpKey;
    /**
     * One app id per ad network; null for any network the builder was not given.
     */
    public String csjAppId;
    public String gdtAppId;
    public String ksAppId;
    public String bdAppId;
    public String appName;

    /**
     * Copies by reference, so the config shares the listener object with the builder.
     */
    public BusinessConfig(Builder builder) {
        imei = builder.imei;
        androidId = builder.androidId;
        iAdClickListener = builder.iAdClickListener;
        firstLaunchTime = builder.firstLaunchTime;
        channel = builder.channel;
        isVisitor = builder.isVisitor;
        signCity = builder.signCity;
        staticsHttpKey = builder.staticsHttpKey;
        httpKey = builder.httpKey;
        csjAppId = builder.csjAppId;
        gdtAppId = builder.gdtAppId;
        ksAppId = builder.ksAppId;
        bdAppId = builder.bdAppId;
        appName = builder.appName;
    }

    /**
     * Defaults are Java's field defaults except firstLaunchTime, whose -1 marks a missing value
     * because 0 is itself a valid epoch time.
     */
    public static class Builder {
        private String imei;
        private String androidId;
        private IAdClickListener iAdClickListener;
        private long firstLaunchTime = -1;
        private String channel;
        private boolean isVisitor;
        private String signCity;
        private String staticsHttpKey;
        private String httpKey;
        private String csjAppId;
        private String gdtAppId;
        private String ksAppId;
        private String bdAppId;
        private String appName;

        public Builder setImei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder setAdClickListener(IAdClickListener iAdClickListener) {
            this.iAdClickListener = iAdClickListener;
            return this;
        }

        /**
         * Milliseconds since the epoch, as the statistics server recorded the first launch.
         */
        public Builder setFirstLaunchTime(long firstLaunchTime) {
            this.firstLaunchTime = firstLaunchTime;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setVisitor(boolean isVisitor) {
            this.isVisitor = isVisitor;
            return this;
        }

        public Builder setSignCity(String signCity) {
            this.signCity = signCity;
            return this;
        }

        /**
         * Key for statistics requests, kept apart from the business key set by setHttpKey.
         */
        public Builder setStaticsHttpKey(String staticsHttpKey) {
            this.staticsHttpKey = staticsHttpKey;
            return this;
        }

        public Builder setHttpKey(String httpKey) {
            this.httpKey = httpKey;
            return this;
        }

        public Builder setCsjAppId(String csjAppId) {
            this.csjAppId = csjAppId;
            return this;
        }

        public Builder setGdtAppId(String gdtAppId) {
            this.gdtAppId = gdtAppId;
            return this;
        }

        public Builder setKsAppId(String ksAppId) {
            this.ksAppId = ksAppId;
            return this;
        }

        public Builder setBdAppId(String bdAppId) {
            this.bdAppId = bdAppId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * Can be called more than once; each call returns a new config, so later setter calls do
         * not change configs already built.
         */
        public BusinessConfig build() {
            return new BusinessConfig(this);
        }
    }
}
