/*
 * onSuccess hands over the loaded interstitial itself, so the caller decides whether and when to
 * show it.
 */
package com.drarorix.business.interaction;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;

/**
 * Result of the baidu bidding interstitial load, with the eCPM the SDK reported.
 */
public interface IBiddingBDInteractionCallback {
    void onSuccess(ExpressInterstitialAd expressInterstitialAd, String eCpmStr);

    void onFail(int errorCode, String errorMsg, String codeId);
}
