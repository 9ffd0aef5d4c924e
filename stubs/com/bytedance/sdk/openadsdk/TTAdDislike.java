package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the bytedance (CSJ) ad SDK's dislike: the callback a template ad reports its close
 * to (the close control on the ad's view).
 */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
