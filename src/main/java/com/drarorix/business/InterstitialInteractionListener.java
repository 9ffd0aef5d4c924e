/*
 * Forwards click and close events of an interstitial shown by InteractionAdListener to that
 * listener's wrapper, using the "kuaishou" source. onAdShow stays empty because
 * InteractionAdListener already reports the show right after calling showInterstitialAd, so
 * reporting it here too would count it twice.
 */
package com.drarorix.business;

import com.kwad.sdk.api.KsInterstitialAd;

/**
 * 快手插屏广告交互监听
 *
 */
class InterstitialInteractionListener implements KsInterstitialAd.AdInteractionListener {

    final InteractionAdListener adListener;

    InterstitialInteractionListener(InteractionAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void onAdClicked() {
        this.adListener.wrapper.onAdClick("kuaishou", this.adListener.config.codeId);
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdClosed() {
        this.adListener.wrapper.onClickAdClose("kuaishou");
    }

    @Override
    public void onPageDismiss() {

    }

    @Override
    public void onSkippedAd() {

    }

    @Override
    public void onVideoPlayEnd() {

    }

    @Override
    public void onVideoPlayError(int frameworkCode, int businessCode) {

    }

    @Override
    public void onVideoPlayStart() {

    }
}
