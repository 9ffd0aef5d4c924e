/*
 * Forwards exposure and click events of a G Baidu feed ad to the owning listener's wrapper, and
 * turns an exposure failure into a G failure that carries the request's position.
 */
package com.drarorix.business;

import com.baidu.mobads.sdk.api.NativeResponse;

/**
 * 百度 - G - 模板 - 信息流交互监听（展示/点击）
 */
class GExpressFeedInteractionListener implements NativeResponse.AdInteractionListener {

    final GExpressFeedListener feedListener;

    GExpressFeedInteractionListener(GExpressFeedListener feedListener){

        this.feedListener = feedListener;
    }

    @Override
    public void onADExposed() {


        // Show is reported only from SDK exposure, with a count of 1.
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
        // The SDK's reason becomes the status code. This can arrive after onSuccess has already
        // returned the view.
        feedListener.reportFail(reason, "onADExposureFailed", feedListener.loadConfig.codeId);
    }
}
