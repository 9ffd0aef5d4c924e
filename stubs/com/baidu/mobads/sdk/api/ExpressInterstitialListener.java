package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the baidu ad SDK's interstitial listener (see ExpressInterstitialAd).
 */
public interface ExpressInterstitialListener {
    void onADLoaded();

    void onAdFailed(int errorCode, String message);

    void onNoAd(int errorCode, String message);

    void onADExposed();

    void onADExposureFailed();

    void onAdClick();

    void onAdClose();

    void onLpClosed();

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();
}
