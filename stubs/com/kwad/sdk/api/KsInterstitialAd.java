package com.kwad.sdk.api;

import android.app.Activity;
import android.widget.TextView;

import adstub.AdStubControl;

/**
 * Stand-in for the kuaishou ad SDK's interstitial: showing puts a placeholder over the activity
 * (AdStubControl.showOverlay) and reports the show; a click on it reports the click, its close
 * control the close.
 */
public class KsInterstitialAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int frameworkCode, int businessCode);

        void onVideoPlayStart();

        void onVideoPlayEnd();

        void onSkippedAd();
    }

    private AdInteractionListener listener;

    KsInterstitialAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig videoPlayConfig) {
        TextView ad = AdStubControl.placeholder(activity, "kuaishou", KsFeedAd.COLOR, 0, 0);
        ad.setOnClickListener(v -> listener.onAdClicked());
        AdStubControl.showOverlay(activity, ad, () -> listener.onAdClosed());
        listener.onAdShow();
    }
}
