package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import adstub.AdStubControl;

/**
 * Stand-in for the bytedance (CSJ) ad SDK's template ad (banner, feed, draw, old interstitial).
 * render() makes its view, a placeholder of the slot's size, and reports it; the view's first
 * attach reports the show, a tap the click, and its close control (there once a dislike callback
 * is set) the dislike. An interstitial shows its view over the activity.
 */
public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private FrameLayout view;
    private Dialog dialog;
    public int slideIntervalTime;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
        addClose();
    }

    public void setSlideIntervalTime(int intervalMs) {
        slideIntervalTime = intervalMs;
    }

    /** Reports render success with the view and its size in dp. */
    public void render() {
        float density = context.getResources().getDisplayMetrics().density;
        int width = Math.round(slot.expressViewWidth * density);
        int height = Math.round(slot.expressViewHeight * density);
        view = AdStubControl.fill(new FrameLayout(context), "bytedance", TTAdNative.COLOR, width, height, () -> {
            if (listener != null) {
                listener.onAdClicked(view, 0);
            }
        }, () -> {
            if (listener != null) {
                listener.onAdShow(view, 0);
            }
        }, null);
        addClose();
        if (listener != null) {
            listener.onRenderSuccess(view, slot.expressViewWidth, height > 0 ? slot.expressViewHeight : 150 / density);
        }
    }

    private void addClose() {
        if (view != null && dislike != null && view.findViewWithTag("close") == null) {
            view.addView(AdStubControl.closeControl(context, this::close));
        }
    }

    private void close() {
        if (dislike != null) {
            dislike.onSelected(0, "close", false);
        }
    }

    /** Shows the rendered view over the activity, with a close control. */
    public void showInteractionExpressAd(Activity activity) {
        dialog = AdStubControl.showOverlay(activity, view, this::close);
    }

    /** Stops reporting and closes a shown interstitial. */
    public void destroy() {
        listener = null;
        dislike = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
