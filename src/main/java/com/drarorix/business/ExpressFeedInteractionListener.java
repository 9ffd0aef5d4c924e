/*
 * Forwards exposure and click events of a plain Baidu feed ad to the wrapper, and sends exposure
 * failures through the owning listener's countdown-aware reportError.
 */
package com.drarorix.business;

import com.baidu.mobads.sdk.api.NativeResponse;

/**
 * 百度 - 模板 - 信息流交互监听（展示/点击）
 */
class ExpressFeedInteractionListener implements NativeResponse.AdInteractionListener {

    final ExpressFeedListener feedListener;

    ExpressFeedInteractionListener(ExpressFeedListener feedListener) {

        this.feedListener = feedListener;
    }

    @Override
    public void onADExposed() {

        // Show is reported from SDK exposure with a count of 1, not when the view is placed.
        feedListener.wrapper.onAdShow("baidu", 1, feedListener.loadConfig.codeId);
    }

    @Override
    public void onAdClick() {

        feedListener.wrapper.onAdClick("baidu", feedListener.loadConfig.codeId);
    }

    @Override
    public void onADStatusChanged() {

    }

    @Override
    public void onADExposureFailed(int reason) {
        // This listener exists only for views rendered after the countdown was disposed with
        // timeout false, or when there was no countdown, so the failure is always passed on.
        feedListener.reportError(feedListener.helper, reason, "onADExposureFailed", feedListener.wrapper, feedListener.loadConfig.codeId);
    }

    @Override
    public void onAdUnionClick() {

    }
}
