package com.drarorix.business.interaction;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

/**
 * Grouped kuaishou interstitial: success gives the ad with its play config and group.
 */
public interface IGKSInteractionCallback extends IGInteractionCallback {
    void onSuccess(KsInterstitialAd ksInterstitialAd, KsVideoPlayConfig ksVideoPlayConfig, int group);
}
