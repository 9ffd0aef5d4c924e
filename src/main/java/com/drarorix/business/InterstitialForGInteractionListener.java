/*
 * Forwards interstitial click, show and close events to the wrapper of the InteractionForGListener
 * that created it, with the "kuaishou" source and that listener's code id. Page dismiss, skip and
 * video playback callbacks are ignored. Show is reported here because InteractionForGListener does
 * not report it when the ad loads.
 */
package com.drarorix.business;

import com.kwad.sdk.api.KsInterstitialAd;

/**
 * 快手插屏广告交互监听
 *
 */
class InterstitialForGInteractionListener implements KsInterstitialAd.AdInteractionListener {

    final InteractionForGListener adListener;

    InterstitialForGInteractionListener(InteractionForGListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void onAdClicked() {
        this.adListener.wrapper.onAdClick("kuaishou", this.adListener.config.codeId);
    }

    @Override
    public void onAdShow() {
        this.adListener.wrapper.onAdShow("kuaishou", 1, this.adListener.config.codeId);
    }

    @Override
    public void onAdClosed() {
        this.adListener.wrapper.onClickAdClose("kuaishou");
    }

    @Override
    public void onPageDismiss() {

    }

    @Override
    public void onVideoPlayError(int frameworkCode, int businessCode) {

    }

    @Override
    public void onVideoPlayStart() {

    }

    @Override
    public void onVideoPlayEnd() {

    }

    @Override
    public void onSkippedAd() {

    }
}
