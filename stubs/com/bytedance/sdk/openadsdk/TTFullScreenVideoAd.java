package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

import adstub.AdStubControl;

/**
 * Stand-in for the bytedance (CSJ) ad SDK's full-screen video ad: shown as a placeholder over the
 * activity with a close control; reports the show, a tap as the bar click, and the close.
 */
public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * onVideoComplete and onSkippedVideo are never reported because nothing plays, so only the
     * close control ends the ad. The CSJ SDK reports when its video completes or is skipped.
     */
    public void showFullScreenVideoAd(Activity activity) {
        View view = AdStubControl.placeholder(activity, "bytedance", TTAdNative.COLOR, 0, 0);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdVideoBarClick();
            }
        });
        AdStubControl.showOverlay(activity, view, () -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
