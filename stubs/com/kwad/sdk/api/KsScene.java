package com.kwad.sdk.api;

/**
 * Stand-in for the kuaishou ad SDK's request: the slot id, the view width (px) and the ad count.
 */
public class KsScene {

    public final long posId;
    public int width;
    public int adNum = 1;

    KsScene(long posId) {
        this.posId = posId;
    }

    public static class Builder {

        private final KsScene scene;

        public Builder(long posId) {
            scene = new KsScene(posId);
        }

        public Builder width(int width) {
            scene.width = width;
            return this;
        }

        public Builder adNum(int adNum) {
            scene.adNum = adNum;
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
