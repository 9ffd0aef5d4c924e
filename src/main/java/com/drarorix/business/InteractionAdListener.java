/*
 * Handles an interstitial load started by KsAdLoader.loadInteractionAd and shows the ad itself in
 * the stored activity. The AdHelper it shares with the loader links it to the optional timeout
 * countdown. When a countdown exists, the first result disposes it and is dropped if the countdown
 * already completed and set timeout. Without a countdown, each result is reported or shown at
 * once. Click and close events arrive through InterstitialInteractionListener.
 */
package com.drarorix.business;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.drarorix.business.helper.AdHelper;
import com.drarorix.business.interaction.InteractionCallbackWrapper;
import com.drarorix.business.interaction.InteractionLoadAdConfig;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.List;

/**
 * 快手结果监听
 *
 */
class InteractionAdListener implements KsLoadManager.InterstitialAdListener {

    final KsAdLoader loader;

    final AdHelper helper;

    final InteractionCallbackWrapper wrapper;

    final InteractionLoadAdConfig config;

    final Activity activity;

    InteractionAdListener(KsAdLoader loader, AdHelper helper, InteractionCallbackWrapper wrapper, InteractionLoadAdConfig config, Activity activity) {
        this.loader = loader;
        this.helper = helper;
        this.wrapper = wrapper;
        this.config = config;
        this.activity = activity;
    }

    /**
     * Errors are dropped after a timeout because the countdown's completion has already sent its
     * own error to this wrapper. Disposing first stops the countdown from adding a timeout error
     * after this one.
     */
    private void reportError(AdHelper helper, int errorCode, String errorMsg, InteractionCallbackWrapper wrapper, String codeId) {
        if (helper.countdown == null) {
            wrapper.onError(errorCode, errorMsg, codeId);
        } else {
            if (!helper.countdown.isDisposed()) {
                helper.countdown.dispose();
            }
            if (!helper.timeout) {
                wrapper.onError(errorCode, errorMsg, codeId);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        reportError(this.helper, code, msg, this.wrapper, this.config.codeId);
    }

    @Override
    public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> adList) {
        // A null list, an empty list and a null first entry are all treated as an empty result.
        if (adList == null || adList.size() <= 0 || adList.get(0) == null) {
            reportError(this.helper, -1111, "快手返回对象为空", this.wrapper, this.config.codeId);
            return;
        }
        final KsInterstitialAd interstitialAd = adList.get(0);
        // Video sound is turned off for every interstitial shown from here.
        KsVideoPlayConfig videoPlayConfig = (new KsVideoPlayConfig.Builder()).videoSoundEnable(false).build();
        // The listener is set before showing, so clicks and the close of the shown ad reach the
        // wrapper.
        interstitialAd.setAdInteractionListener(new InterstitialInteractionListener(this));

        if (this.helper.countdown == null) {
            // The show is reported right after showInterstitialAd, since
            // InterstitialInteractionListener.onAdShow reports nothing.
            interstitialAd.showInterstitialAd(this.activity, videoPlayConfig);
            this.wrapper.onAdShow("kuaishou", 1, this.config.codeId);
        } else {
            if (!this.helper.countdown.isDisposed()) {
                this.helper.countdown.dispose();
            }
            if (!this.helper.timeout) {
                interstitialAd.showInterstitialAd(this.activity, videoPlayConfig);
                this.wrapper.onAdShow("kuaishou", 1, this.config.codeId);
            }
        }
    }

    @Override
    public void onRequestResult(int adNumber) {

    }
}
