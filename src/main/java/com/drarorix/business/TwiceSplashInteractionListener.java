/*
 * Every handled event is read through the listener's wrapper, config and requestId fields at call
 * time, so it reports to whatever those fields hold when the SDK calls back. Show-start and
 * download-tip events are ignored.
 */
package com.drarorix.business;

import com.drarorix.business.utils.BusLogUtils;
import com.kwad.sdk.api.KsSplashScreenAd;

/**
 * Interaction events for a second-open splash, reported with the owning TwiceSplashListener's
 * config and request id.
 */
class TwiceSplashInteractionListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {

    /**
     * Link back to the loader that created this listener.
     */
    final TwiceSplashListener splashListener;

    TwiceSplashInteractionListener(TwiceSplashListener splashListener) {
        this.splashListener = splashListener;
    }

    @Override
    public void onAdClicked() {
        // Clicks go through the wrapper, which counts them toward the daily limit before
        // forwarding.
        this.splashListener.wrapper.onAdClick("kuaishou", this.splashListener.config.codeId);
    }

    @Override
    public void onAdShowError(int code, String msg) {
        // Show errors carry requestId so the wrapper can tell which request failed.
        this.splashListener.wrapper.onError(code, msg, this.splashListener.config.codeId, this.splashListener.requestId);
    }

    @Override
    public void onAdShowStart() {

    }

    @Override
    public void onAdShowEnd() {
        // Several splash requests can be in flight. Time-over is reported only when this request's
        // id equals wrapper.curShowCnt, i.e. when its view is the one being shown.
        if (this.splashListener.requestId != this.splashListener.wrapper.curShowCnt) {
            BusLogUtils.e("快手返回倒计时结束，但此时显示的不是对应View");
            return;
        }
        this.splashListener.wrapper.onAdTimeOver("kuaishou");
    }

    @Override
    public void onSkippedAd() {
        // Skip has no request check, unlike show end, so a skip from any request reaches the
        // wrapper and stops its running countdown.
        this.splashListener.wrapper.onAdSkip("kuaishou");
    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {

    }

    @Override
    public void onDownloadTipsDialogCancel() {

    }
}
