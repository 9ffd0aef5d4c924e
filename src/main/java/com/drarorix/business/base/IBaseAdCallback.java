/*
 * Shared contract for every format's callback: loaders report through these methods, and the
 * wrappers forward each one to the caller's callback when it is not null.
 */
package com.drarorix.business.base;

/**
 * Events every ad format reports to its caller.
 */
public interface IBaseAdCallback {
    /**
     * The slot's config says not to show an ad.
     */
    void notShowAd();

    void onAdClick(String adFirm, String adId);

    void onAdShow(String adFirm, int adType, String adId);

    /**
     * The load ended without an ad.
     */
    void onError(int errorCode, String errorMsg, String adId);

    /**
     * One code id failed; the load may go on with the next.
     */
    void onFail(int errorCode, String errorMsg, String adId);
}
