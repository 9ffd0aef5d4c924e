/*
 * Handles an interstitial load started by KsAdLoader.loadInteractionAdForG. Instead of showing the
 * ad, it passes the first ad and a play config to IGKSInteractionCallback.onSuccess with the
 * requestId, leaving the showing to the caller. Failures go to the same callback's onFail. This
 * path has no timeout countdown. Click, show and close events reach the wrapper through
 * InterstitialForGInteractionListener.
 */
package com.drarorix.business;

import androidx.annotation.Nullable;

import com.drarorix.business.interaction.IGInteractionCallback;
import com.drarorix.business.interaction.IGKSInteractionCallback;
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
class InteractionForGListener implements KsLoadManager.InterstitialAdListener {

    final KsAdLoader loader;

    final IGKSInteractionCallback callback;

    final InteractionLoadAdConfig config;

    final InteractionCallbackWrapper wrapper;

    final int requestId;

    InteractionForGListener(KsAdLoader loader, IGKSInteractionCallback callback, InteractionLoadAdConfig config, InteractionCallbackWrapper wrapper, int requestId) {
        this.loader = loader;
        this.callback = callback;
        this.config = config;
        this.wrapper = wrapper;
        this.requestId = requestId;
    }

    private void reportFail(int errorCode, String errorMsg, IGInteractionCallback callback, String codeId) {
        callback.onFail(errorCode, errorMsg, codeId, this.requestId);
    }

    @Override
    public void onError(int code, String msg) {
        reportFail(code, msg, this.callback, this.config.codeId);
    }

    @Override
    public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> adList) {
        // A null list, an empty list and a null first entry all end in the -1111 failure.
        if (adList == null || adList.size() <= 0 || adList.get(0) == null) {
            reportFail(-1111, "快手返回对象为空", this.callback, this.config.codeId);
            return;
        }
        final KsInterstitialAd interstitialAd = adList.get(0);
        // Sound is turned off in the config here, but it takes effect only when the caller shows
        // the ad with it.
        KsVideoPlayConfig videoPlayConfig = (new KsVideoPlayConfig.Builder()).videoSoundEnable(false).build();
        interstitialAd.setAdInteractionListener(new InterstitialForGInteractionListener(this));
        this.callback.onSuccess(interstitialAd, videoPlayConfig, this.requestId);
    }

    @Override
    public void onRequestResult(int adNumber) {

    }
}
