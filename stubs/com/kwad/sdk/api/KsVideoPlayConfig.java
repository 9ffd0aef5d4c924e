package com.kwad.sdk.api;

/**
 * Stand-in for the kuaishou ad SDK's video play config: keeps whether the sound is on.
 */
public class KsVideoPlayConfig {

    public boolean videoSoundEnable = true;

    public static class Builder {

        private final KsVideoPlayConfig config = new KsVideoPlayConfig();

        public Builder videoSoundEnable(boolean enable) {
            config.videoSoundEnable = enable;
            return this;
        }

        public KsVideoPlayConfig build() {
            return config;
        }
    }
}
