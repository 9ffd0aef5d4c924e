/*
 * Forwards exposure and click events of a bidding Baidu feed ad to the owning listener's wrapper,
 * and turns an exposure failure into a bidding failure.
 */
package com.drarorix.business;

import com.baidu.mobads.sdk.api.NativeResponse;

/**
 * 百度 - bx - 模板 - 信息流交互监听（展示/点击）
 */
class BiddingExpressFeedInteractionListener implements NativeResponse.AdInteractionListener {

    final BiddingExpressFeedListener feedListener;

    BiddingExpressFeedInteractionListener(BiddingExpressFeedListener feedListener) {

        this.feedListener = feedListener;
    }

    @Override
    public void onADExposed() {


        // Show is reported only when the SDK reports exposure, with a count of 1.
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
    public void onAdUnionClick() {

    }

    @Override
    public void onADExposureFailed(int reason) {
        // The SDK's reason becomes the status code. This can reach the bidding callback after
        // onSuccess has already delivered the view.
        feedListener.reportBiddingFail(reason, "onADExposureFailed", feedListener.loadConfig.codeId);
    }
}
