/*
 * Grouped tencent interstitial result; unlike the others, it does not extend
 * IGInteractionCallback.
 */
package com.drarorix.business.interaction;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public interface IGGDTInteractionCallback {
    void onSuccess(UnifiedInterstitialAD ad, int group);

    void onFail(int errorCode, String errorMsg, String codeId, int group);
}
