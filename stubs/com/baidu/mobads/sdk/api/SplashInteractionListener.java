package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the baidu ad SDK's splash listener (see SplashAd).
 */
public interface SplashInteractionListener {
    void onADLoaded();

    void onAdFailed(String message);

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onLpClosed();

    void onAdCacheSuccess();

    void onAdCacheFailed();
}
