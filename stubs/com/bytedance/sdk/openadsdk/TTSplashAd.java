package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import adstub.AdStubControl;

/**
 * Stand-in for the bytedance (CSJ) ad SDK's splash ad: its view is a placeholder of the slot's
 * image size with a close control; the caller places it. Its first attach reports the show, a tap
 * the click, the close control the skip.
 */
public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private FrameLayout view;
    private AdInteractionListener listener;

    /**
     * Nothing here ever calls onAdTimeOver, unlike the CSJ SDK, whose splash ad calls it when its
     * countdown ends.
     */
    TTSplashAd(Context context, AdSlot slot) {
        view = AdStubControl.fill(new FrameLayout(context), "bytedance", TTAdNative.COLOR, slot.imageWidth, slot.imageHeight, () -> {
            if (listener != null) {
                listener.onAdClicked(view, 0);
            }
        }, () -> {
            if (listener != null) {
                listener.onAdShow(view, 0);
            }
        }, () -> {
            if (listener != null) {
                listener.onAdSkip();
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
