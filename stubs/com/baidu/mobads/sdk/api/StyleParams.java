/*
 * Every build() of one Builder returns the same instance, which later setter calls still change.
 */
package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the baidu ad SDK's feed view style: keeps what it is given.
 */
public class StyleParams {

    public boolean showDialogFrame;
    public boolean regionClick;
    public boolean showDownloadInfo;

    public static class Builder {

        private final StyleParams params = new StyleParams();

        public Builder setShowDialogFrame(boolean show) {
            params.showDialogFrame = show;
            return this;
        }

        public Builder setRegionClick(boolean regionClick) {
            params.regionClick = regionClick;
            return this;
        }

        public Builder setShowDownloadInfo(boolean show) {
            params.showDownloadInfo = show;
            return this;
        }

        public StyleParams build() {
            return params;
        }
    }
}
