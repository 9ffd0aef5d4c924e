package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import adstub.AdStubControl;

/**
 * Stand-in for the bytedance (CSJ) ad SDK's ad loader: every load answers later on the main
 * looper as AdStubControl says for the slot's code id (by default with one ad).
 */
public class TTAdNative {

    /** Colour of the bytedance placeholders. */
    static final int COLOR = 0xFF2F6FD6;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        AdStubControl.answer(slot.codeId, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            // Always returns max(1, adCount) ads: an adCount of 3 gives 3 and an adCount of 0
            // gives 1. The CSJ SDK may return fewer ads than were asked for.
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTNativeExpressAd(context, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        }, listener::onError);
    }

    /** The ad loads, then reports itself cached at once. */
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        AdStubControl.answer(slot.codeId, () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        }, listener::onError);
    }

    /** Without an answer within timeout ms (a silent code id), onTimeout is reported. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        boolean[] answered = {false};
        AdStubControl.answer(slot.codeId, () -> {
            answered[0] = true;
            listener.onSplashAdLoad(new TTSplashAd(context, slot));
        }, (code, message) -> {
            answered[0] = true;
            listener.onError(code, message);
        });
        if (timeout > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (!answered[0]) {
                    listener.onTimeout();
                }
            }, timeout);
        }
    }
}
