/*
 * Each network's loaded method runs prepareShow first, then puts the ad into config.container and
 * reports onAdShow with ad type 1. prepareShow must come first because it clears the container and
 * resets the countdown. Skip and time-over both stop the running countdown before forwarding, so a
 * stopped countdown never reports. Clicks pass through BaseCallbackWrapper's handling before they
 * are forwarded.
 */
package com.drarorix.business.splash.twice;

import android.view.View;

import com.baidu.mobads.sdk.api.SplashAd;
import com.drarorix.business.base.BaseCallbackWrapper;
import com.drarorix.business.base.IBaseAdCallback;
import com.drarorix.business.utils.BusLogUtils;
import com.qq.e.ads.splash.SplashAD;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.concurrent.TimeUnit;

/**
 * Shows each loaded second-open splash in the config's container and forwards the loaders' events
 * to the caller's callback. curShowCnt is the request id of the splash on screen; the loaders drop
 * the dismiss and time-over events of any other request. A splash shown with a countdown (seconds)
 * reports its time-over once the countdown has run, unless it was skipped or replaced first.
 */
public class TwiceSplashCallbackWrapper extends BaseCallbackWrapper implements ITwiceSplashCallback {

    /**
     * The caller's callback may be null; every forward checks it.
     */
    private ITwiceSplashCallback callback;
    /**
     * Its container is the one view group where every splash of this wrapper is shown.
     */
    private TwiceSplashConfig config;
    /**
     * Public because the loaders compare their request id against it; 0 until the first
     * prepareShow.
     */
    public int curShowCnt;
    /**
     * The running countdown of the splash on screen, or null before the first one; only one runs
     * at a time because each start cancels the last.
     */
    private Disposable timeOverCountDown;

    public TwiceSplashCallbackWrapper(ITwiceSplashCallback callback, TwiceSplashConfig config) {
        this.callback = callback;
        this.config = config;
    }

    @Override
    public IBaseAdCallback getCallback() {
        return callback;
    }

    /**
     * Empties the container for the splash of request showCnt, which becomes the one on screen, and
     * starts its countdown when it has one.
     */
    private void prepareShow(final int showCnt, long countdown, final String adFirm) {
        // Set first, so from here on the loaders' id checks treat this request as the shown one.
        curShowCnt = showCnt;
        // Drops the previous splash's view so the container holds only one ad.
        config.container.removeAllViews();
        // The old countdown is stopped here; its completion check would also drop it, since
        // curShowCnt has moved on.
        cancelTimeOver();
        if (countdown > 0) {
            // intervalRange(1, countdown, 1, 1, SECONDS) emits countdown values one second apart,
            // the first after one second, then completes: a countdown of 5 completes about 5
            // seconds after the show. Completion is observed on the main thread, and the
            // Disposable is kept so skip, time-over or the next show can stop it.
            timeOverCountDown = Flowable.intervalRange(1, countdown, 1, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            // A countdown that outlived its splash stays silent: only the request
                            // still on screen reports time-over.
                            if (showCnt == curShowCnt) {
                                onAdTimeOver(adFirm);
                            }
                        }
                    })
                    .subscribe();
        }
    }

    private void cancelTimeOver() {
        // Does nothing when no countdown was started or the last one has already ended.
        if (timeOverCountDown != null && !timeOverCountDown.isDisposed()) {
            timeOverCountDown.dispose();
        }
    }

    /**
     * Bytedance and kuaishou hand over a view that is added directly to the emptied container.
     */
    public void onCsjAdLoaded(View view, String codeId, long countdown, int showCnt) {
        prepareShow(showCnt, countdown, "bytedance");
        config.container.addView(view);
        onAdShow("bytedance", 1, codeId);
    }

    public void onGdtAdLoaded(SplashAD splashAD, String codeId, long countdown, int showCnt) {
        prepareShow(showCnt, countdown, "tencent");
        // The SDK object renders into the container itself, so this must run after prepareShow,
        // which would otherwise remove it.
        splashAD.showAd(config.container);
        onAdShow("tencent", 1, codeId);
    }

    public void onKsAdLoaded(View view, String codeId, long countdown, int showCnt) {
        prepareShow(showCnt, countdown, "kuaishou");
        config.container.addView(view);
        onAdShow("kuaishou", 1, codeId);
    }

    public void onBdAdLoaded(SplashAd splashAd, String codeId, long countdown, int showCnt) {
        prepareShow(showCnt, countdown, "baidu");
        // As with tencent, the SDK draws into the container after prepareShow has cleared it.
        splashAd.show(config.container);
        onAdShow("baidu", 1, codeId);
    }

    @Override
    public void onAdSkip(String adFirm) {
        // Stops the skipped splash's countdown so no time-over follows the skip.
        cancelTimeOver();
        if (callback != null) {
            callback.onAdSkip(adFirm);
        }
    }

    @Override
    public void onAdTimeOver(String adFirm) {
        // Whether the countdown or a loader reports it, the countdown is stopped so it cannot
        // report a second time-over.
        cancelTimeOver();
        if (callback != null) {
            callback.onAdTimeOver(adFirm);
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
        BusLogUtils.i("二次开屏显示" + adFirm + " id " + adId);
        if (callback != null) {
            callback.onAdShow(adFirm, adType, adId);
        }
    }

    /**
     * An error of the load with request id showCnt.
     */
    public void onError(int errorCode, String errorMsg, String adId, int showCnt) {
        // Logs which request failed, then forwards without the id, since the caller's callback has
        // no request-id parameter.
        BusLogUtils.i("二次开屏错误 " + showCnt + " " + errorMsg);
        onError(errorCode, errorMsg, adId);
    }

    @Override
    public void onError(int errorCode, String errorMsg, String adId) {
        if (callback != null) {
            callback.onError(errorCode, errorMsg, adId);
        }
    }

    @Override
    public void onFail(int errorCode, String errorMsg, String adId) {
        // Per-code-id failures are forwarded as they are, with no request id and no log.
        if (callback != null) {
            callback.onFail(errorCode, errorMsg, adId);
        }
    }
}
