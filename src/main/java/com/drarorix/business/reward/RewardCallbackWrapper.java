/*
 * Sits between the loaders and the caller: each event is logged where shown, then forwarded when a
 * caller callback exists. getCallback exposes the caller's callback to BaseCallbackWrapper, and
 * onAdClick runs the base class's click handling first. The two public ad fields are written and
 * read from outside; nothing here sets or clears them.
 */
package com.drarorix.business.reward;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.drarorix.business.base.BaseCallbackWrapper;
import com.drarorix.business.base.IBaseAdCallback;
import com.drarorix.business.utils.BusLogUtils;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;

/**
 * Forwards the reward video loaders' events to the caller's callback, and holds the preloaded
 * video of each network until showPreLoadRewardVideo shows it.
 */
public class RewardCallbackWrapper extends BaseCallbackWrapper implements IRewardCallback {

    /**
     * The caller's callback may be null; every forward checks it.
     */
    private IRewardCallback callback;
    /**
     * Public; null until assigned from outside this class.
     */
    public TTFullScreenVideoAd ttRewardVideoAd;
    public ExpressRewardVideoAD expressRewardVideoAD;

    public RewardCallbackWrapper(IRewardCallback callback) {
        this.callback = callback;
    }

    @Override
    public IBaseAdCallback getCallback() {
        return callback;
    }

    @Override
    public void getAdSuccess() {
        BusLogUtils.i("激励视频加载成功");
        if (callback != null) {
            callback.getAdSuccess();
        }
    }

    @Override
    public void getPreAdSuccess() {
        BusLogUtils.i("激励视频预加载成功");
        if (callback != null) {
            callback.getPreAdSuccess();
        }
    }

    @Override
    public void showPreLoadError() {
        BusLogUtils.i("没有可显示的预加载激励视频");
        if (callback != null) {
            callback.showPreLoadError();
        }
    }

    @Override
    public void onClickAdClose(String adFirm) {
        if (callback != null) {
            callback.onClickAdClose(adFirm);
        }
    }

    @Override
    public void notShowAd() {
        if (callback != null) {
            callback.notShowAd();
        }
    }

    @Override
    public void onAdClick(String adFirm, String adId) {
        // Counts the click toward the daily limit before forwarding.
        super.onAdClick(adFirm);
        if (callback != null) {
            callback.onAdClick(adFirm, adId);
        }
    }

    @Override
    public void onAdShow(String adFirm, int adType, String adId) {
        BusLogUtils.i("激励视频显示" + adFirm + " id " + adId);
        if (callback != null) {
            callback.onAdShow(adFirm, adType, adId);
        }
    }

    /**
     * The error that ends a load is logged with its code id before forwarding.
     */
    @Override
    public void onError(int errorCode, String errorMsg, String adId) {
        BusLogUtils.i("激励视频错误" + errorMsg + " codeId " + adId);
        if (callback != null) {
            callback.onError(errorCode, errorMsg, adId);
        }
    }

    /**
     * Per-code-id failures are forwarded without logging, unlike onError.
     */
    @Override
    public void onFail(int errorCode, String errorMsg, String adId) {
        if (callback != null) {
            callback.onFail(errorCode, errorMsg, adId);
        }
    }
}
