/*
 * Carries the analytics key, channel and environment that StaticsSdk.init copies into the SDK,
 * assembled through the chained Builder; a setter that is never called leaves its field null.
 */
package com.drarorix.statics;

public class StaticsConfig {
    public String key;
    public String channel;
    public String environment;

    private StaticsConfig() {

    }

    /**
     * Values are copied when the config is built, so setting the builder again afterwards does not
     * change this config.
     */
    public StaticsConfig(Builder builder) {
        key = builder.key;
        channel = builder.channel;
        environment = builder.environment;
    }

    public static class Builder {
        private String key;
        private String channel;
        private String environment;

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setEnvironment(String environment) {
            this.environment = environment;
            return this;
        }

        public StaticsConfig build() {
            return new StaticsConfig(this);
        }
    }
}
