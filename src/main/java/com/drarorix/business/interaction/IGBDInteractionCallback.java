/*
 * Grouped baidu interstitial result; group echoes the group the load was started for.
 */
package com.drarorix.business.interaction;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;

public interface IGBDInteractionCallback {
    void onSuccess(ExpressInterstitialAd expressInterstitialAd, int group);

    void onFail(int errorCode, String errorMsg, String codeId, int group);
}
