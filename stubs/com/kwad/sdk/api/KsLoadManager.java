package com.kwad.sdk.api;

import adstub.AdStubControl;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the kuaishou ad SDK's load manager. Each load answers later on the main looper
 * with one ad, or as AdStubControl says for the slot id.
 */
public class KsLoadManager {

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> adList);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }

    KsLoadManager() {
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        // Ignores scene.adNum and always delivers exactly one feed ad, whereas the real kuaishou
        // SDK can return several ads when adNum asks for more.
        AdStubControl.answer(String.valueOf(scene.posId),
                () -> listener.onFeedAdLoad(Collections.singletonList(new KsFeedAd(scene.width))),
                listener::onError);
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        AdStubControl.answer(String.valueOf(scene.posId), () -> {
            listener.onRequestResult(1);
            listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd()));
        }, listener::onError);
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        AdStubControl.answer(String.valueOf(scene.posId), () -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        }, listener::onError);
    }
}
