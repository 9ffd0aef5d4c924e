/*
 * Either success method ends a load and carries the group back; failure comes through the
 * inherited onFail.
 */
package com.drarorix.business.interaction;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * Grouped bytedance interstitial: the new (full-screen) or the old (express) kind.
 */
public interface IGCSJInteractionCallback extends IGInteractionCallback {
    void onNewCpSuccess(TTFullScreenVideoAd ttFullScreenVideoAd, int group);

    void onOldCpSuccess(TTNativeExpressAd ttNativeExpressAd, int group);
}
