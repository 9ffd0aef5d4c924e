/*
 * Loads Baidu ads behind the IAdLoader interface: template feed ads, interstitials and a second
 * open-screen splash, with bidding and G forms for the feed and interstitial loads. The plain feed
 * and interstitial loads create a per-request AdHelper whose optional RxJava countdown races the
 * SDK callbacks. Whichever finishes first wins, and the other is discarded through the helper's
 * timeout flag and disposal. Feed results go to ExpressFeedListener, BiddingExpressFeedListener or
 * GExpressFeedListener, which build the view. Interstitial and splash events are handled by inline
 * listeners that forward to the caller's wrapper. Bidding and G loads use no countdown and report
 * to a separate callback, with an ECPM level or a request id.
 */
package com.drarorix.business;

import android.app.Activity;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.drarorix.business.banner.BannerCallbackWrapper;
import com.drarorix.business.banner.BannerConfig;
import com.drarorix.business.banner.BannerLoadAdConfig;
import com.drarorix.business.constant.CodeConstants;
import com.drarorix.business.draw.DrawCallbackWrapper;
import com.drarorix.business.draw.DrawConfig;
import com.drarorix.business.draw.DrawLoadAdConfig;
import com.drarorix.business.express.ExpressCallbackWrapper;
import com.drarorix.business.express.ExpressConfig;
import com.drarorix.business.express.ExpressLoadAdConfig;
import com.drarorix.business.express.IBiddingExpressCallback;
import com.drarorix.business.express.IGExpressCallback;
import com.drarorix.business.express.selfrender.SelfRenderCallbackWrapper;
import com.drarorix.business.express.selfrender.SelfRenderConfig;
import com.drarorix.business.express.selfrender.SelfRenderLoadAdConfig;
import com.drarorix.business.helper.AdHelper;
import com.drarorix.business.interaction.IBiddingBDInteractionCallback;
import com.drarorix.business.interaction.IGBDInteractionCallback;
import com.drarorix.business.interaction.InteractionCallbackWrapper;
import com.drarorix.business.interaction.InteractionConfig;
import com.drarorix.business.interaction.InteractionLoadAdConfig;
import com.drarorix.business.reward.RewardCallbackWrapper;
import com.drarorix.business.reward.RewardConfig;
import com.drarorix.business.reward.RewardLoadAdConfig;
import com.drarorix.business.splash.SplashLoadAdConfig;
import com.drarorix.business.splash.twice.TwiceSplashCallbackWrapper;
import com.drarorix.business.splash.twice.TwiceSplashConfig;
import com.drarorix.business.utils.BusLogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

/**
 * Its only field is the shared instance; per-request state lives in the AdHelper and listener
 * objects each call creates, so overlapping requests do not share state here.
 */
public class BdAdLoader implements IAdLoader {

    /**
     * Created lazily by getInstance; nothing here resets it.
     */
    private static BdAdLoader mLoader;

    private BdAdLoader() {
    }

    public static BdAdLoader getInstance() {

        if (mLoader == null) {
            // The second null check runs under the class lock, so two threads racing on the first
            // call do not each build an instance.
            synchronized (BdAdLoader.class) {
                if (mLoader == null) {
                    mLoader = new BdAdLoader();
                }
            }
        }

        return mLoader;
    }

    @Override
    public void loadExpressAd(ExpressLoadAdConfig loadConfig, ExpressConfig expressConfig, ExpressCallbackWrapper wrapper) {

        BusLogUtils.i("加载百度信息流模板广告");

        // BaiduNativeManager is built from this Activity, so a null one fails the load at once
        // with -1111 and an empty codeId, before any countdown starts.
        if (expressConfig.activity == null) {
            wrapper.onError(-1111, "Activity为空", "");
            return;
        }

        // One helper per request, shared with ExpressFeedListener: it holds the countdown and the
        // timeout flag that both sides check.
        final AdHelper helper = new AdHelper();

        final int time = loadConfig.requestTime;
        // A requestTime of zero or less leaves helper.countdown null, which the listener reads as
        // no time limit.
        if (time > 0) {
            // Emits time / 100 ticks 100 ms apart, starting at once, then completes on the main
            // thread. For example, requestTime 3000 gives 30 ticks from 0 to 2900 ms, so the
            // timeout fires at about 2900 ms. A requestTime of 1 to 99 gives zero ticks, and the
            // countdown completes almost immediately. If the listener disposes the countdown
            // first, the completion action never runs.
            helper.countdown = Flowable.intervalRange(0, time / 100, 0L, 100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            // ExpressFeedListener checks this flag and drops any ad that arrives
                            // afterwards, so the caller does not get both a timeout and an ad.
                            helper.timeout = true;
                            wrapper.onError(CodeConstants.CODE_BD_EXPRESS_OUT_TIME, "加载模板超时", loadConfig.codeId);
                        }
                    }).subscribe();
        }

        BusLogUtils.i("信息流合规化配置 " + loadConfig.adDownloadType);

        // A new manager is created per call, bound to the config's Activity and ad unit codeId.
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(expressConfig.activity, loadConfig.codeId);
        // All three feed loaders build the same request parameters; only the listener differs.
        RequestParameters requestParameters = new RequestParameters
                .Builder()
                .downloadAppConfirmPolicy(3)
                .build();

        // From here every result goes through ExpressFeedListener, which checks it against
        // helper.countdown before using it.
        mBaiduNativeManager.loadFeedAd(requestParameters, new ExpressFeedListener(this, helper, wrapper, loadConfig, expressConfig));

    }

    /**
     * Bidding feed load: there is no countdown and no container placement.
     * BiddingExpressFeedListener hands the view, its height and its ECPM level to callback. The
     * wrapper still gets show, click and close events.
     */
    public void loadExpressAdForBidding(ExpressLoadAdConfig loadConfig, ExpressConfig expressConfig, ExpressCallbackWrapper wrapper, IBiddingExpressCallback callback) {

        // A missing Activity is reported to callback, not to wrapper, with -1111 and an empty
        // codeId.
        if (expressConfig.activity == null) {
            callback.onFail(-1111, "Activity为空", "");
            return;
        }

        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(expressConfig.activity, loadConfig.codeId);
        RequestParameters requestParameters = new RequestParameters
                .Builder()
                .downloadAppConfirmPolicy(3)
                .build();

        mBaiduNativeManager.loadFeedAd(requestParameters, new BiddingExpressFeedListener(this, loadConfig,
                expressConfig, wrapper, callback));

    }

    /**
     * G variant, like the bidding one but without a price. requestId is carried into every success
     * and failure so the caller can match each result to the index it passed in.
     */
    public void loadExpressAdForG(ExpressLoadAdConfig loadConfig, ExpressConfig expressConfig, ExpressCallbackWrapper wrapper, int requestId, IGExpressCallback callback) {

        if (expressConfig.activity == null) {
            callback.onFail(-1111, "Activity为空", "", requestId);
            return;
        }

        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(expressConfig.activity, loadConfig.codeId);
        RequestParameters requestParameters = new RequestParameters
                .Builder()
                .downloadAppConfirmPolicy(3)
                .build();

        // GExpressFeedListener stores requestId in its position field.
        mBaiduNativeManager.loadFeedAd(requestParameters, new GExpressFeedListener(this, loadConfig,
                expressConfig, wrapper, callback, requestId));

    }

    @Override
    public void loadRewardVideoAndShow(RewardLoadAdConfig rewardLoadAdConfig, RewardConfig rewardConfig, RewardCallbackWrapper rewardCallbackWrapper) {

    }

    @Override
    public void showPreLoadRewardVideo(Activity activity, String codeId, RewardCallbackWrapper rewardCallbackWrapper) {

    }

    /**
     * Interstitial load that shows the ad itself as soon as it loads, unless the optional
     * countdown has already reported a timeout.
     */
    @Override
    public void loadInteractionAd(InteractionLoadAdConfig loadConfig, InteractionConfig interactionConfig, final InteractionCallbackWrapper wrapper) {

        BusLogUtils.i("加载百度插屏");

        final AdHelper helper = new AdHelper();

        final int time = loadConfig.requestTime;
        if (time > 0) {
            // Same countdown as loadExpressAd: requestTime 2000 gives 20 ticks and a timeout at
            // about 1900 ms, reported as CODE_BD_CP_OUT_TIME.
            helper.countdown = Flowable.intervalRange(0, time / 100, 0L, 100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            helper.timeout = true;
                            wrapper.onError(CodeConstants.CODE_BD_CP_OUT_TIME, "加载百度插屏超时", loadConfig.codeId);
                        }
                    }).subscribe();
        }

        // The listener captures this object so that onADLoaded can call show on it.
        final ExpressInterstitialAd ad = new ExpressInterstitialAd(interactionConfig.activity, loadConfig.codeId);
        ad.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onADLoaded() {

                BusLogUtils.i("onADLoaded");
                // With no countdown the ad is shown at once. Otherwise the countdown is disposed
                // first so it cannot fire later, and the ad is shown only if no timeout was
                // reported.
                if (helper.countdown == null) {
                    ad.show();
                    // onAdShow is sent right after show(), not from onADExposed, which this
                    // listener ignores.
                    wrapper.onAdShow("baidu", 1, loadConfig.codeId);
                } else {
                    if (!helper.countdown.isDisposed()) {
                        helper.countdown.dispose();
                    }
                    if (!helper.timeout) {
                        ad.show();
                        wrapper.onAdShow("baidu", 1, loadConfig.codeId);
                    }
                }

            }

            @Override
            public void onAdFailed(int statusCode, String message) {

                // Load failure, no-ad and exposure failure all share the countdown-aware path in
                // handleLoadError.
                handleLoadError(statusCode, message, helper, wrapper, loadConfig);
            }

            @Override
            public void onAdClick() {

                wrapper.onAdClick("baidu", loadConfig.codeId);
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onADExposed() {

            }

            @Override
            public void onADExposureFailed() {

                // The SDK gives no code for exposure failure, so -1012 is used. The load already
                // disposed the countdown with timeout false, so this error is reported.
                handleLoadError(-1012, "onADExposureFailed", helper, wrapper, loadConfig);
            }

            @Override
            public void onNoAd(int errorCode, String message) {

                handleLoadError(errorCode, message, helper, wrapper, loadConfig);
            }

            /**
             * 错误处理
             */
            private void handleLoadError(int statusCode, String message, AdHelper helper, InteractionCallbackWrapper wrapper, InteractionLoadAdConfig loadConfig) {
                // Reports directly when there is no countdown. Otherwise it stops the countdown
                // and reports only if the countdown had not already timed out, so a timeout and a
                // load error are never both sent for one request.
                if (helper.countdown == null) {
                    wrapper.onError(statusCode, message, loadConfig.codeId);
                } else {
                    if (!helper.countdown.isDisposed()) {
                        helper.countdown.dispose();
                    }
                    if (!helper.timeout) {
                        wrapper.onError(statusCode, message, loadConfig.codeId);
                    }
                }
            }


        });
        // load() comes after setLoadListener, so every callback has a listener to reach.
        ad.load();

    }

    @Override
    public void loadInteractionAdNew(InteractionLoadAdConfig loadConfig, InteractionConfig interactionConfig, final InteractionCallbackWrapper wrapper) {

    }

    /**
     * Bidding interstitial with no countdown and no show() call. onADLoaded hands the ad and its
     * ECPM level to biddingCallback, and the show is reported only when the SDK reports exposure.
     */
    public void loadInteractionAdForBidding(final InteractionLoadAdConfig loadConfig, InteractionConfig interactionConfig, final InteractionCallbackWrapper wrapper, final IBiddingBDInteractionCallback biddingCallback) {

        final ExpressInterstitialAd interstitialAd = new ExpressInterstitialAd(interactionConfig.activity, loadConfig.codeId);
        interstitialAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onAdFailed(int statusCode, String message) {
                reportBiddingFail(statusCode, message, loadConfig);
            }

            @Override
            public void onAdClick() {
                wrapper.onAdClick("baidu", loadConfig.codeId);
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onADExposed() {
                // Show is reported on exposure because this path never calls show() itself.
                wrapper.onAdShow("baidu", 1, loadConfig.codeId);
            }

            @Override
            public void onADExposureFailed() {

            }

            @Override
            public void onADLoaded() {
                // The ECPM level is read at load time and passed along with the ad object.
                biddingCallback.onSuccess(interstitialAd, interstitialAd.getECPMLevel());
            }

            @Override
            public void onNoAd(int errorCode, String message) {
                reportBiddingFail(errorCode, message, loadConfig);
            }

            private void reportBiddingFail(int statusCode, String message, InteractionLoadAdConfig loadConfig) {
                // Failures go to biddingCallback only; wrapper gets no error on this path.
                biddingCallback.onFail(statusCode, message, loadConfig.codeId);
            }

        });
        interstitialAd.load();
    }

    /**
     * G interstitial, like the bidding one, except success hands back requestId instead of a price
     * so the caller can match the result to its request.
     */
    public void loadInteractionAdForG(final InteractionLoadAdConfig loadConfig, InteractionConfig interactionConfig, final InteractionCallbackWrapper wrapper, final int requestId, final IGBDInteractionCallback callback) {

        final ExpressInterstitialAd interstitialAd = new ExpressInterstitialAd(interactionConfig.activity, loadConfig.codeId);
        interstitialAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onAdFailed(int statusCode, String message) {
                reportGFail(statusCode, message, loadConfig);
            }

            @Override
            public void onAdClick() {
                wrapper.onAdClick("baidu", loadConfig.codeId);
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onADExposed() {
                wrapper.onAdShow("baidu", 1, loadConfig.codeId);
            }

            @Override
            public void onADExposureFailed() {

            }

            @Override
            public void onADLoaded() {
                callback.onSuccess(interstitialAd, requestId);
            }

            @Override
            public void onNoAd(int errorCode, String message) {
                reportGFail(errorCode, message, loadConfig);
            }

            private void reportGFail(int statusCode, String message, InteractionLoadAdConfig loadConfig) {
                callback.onFail(statusCode, message, loadConfig.codeId, requestId);
            }
        });
        interstitialAd.load();

    }

    /**
     * Loads a second open-screen splash without showing it. The loaded SplashAd goes to
     * wrapper.onBdAdLoaded, and the request timeout is passed to the SDK as an extra instead of a
     * local countdown. showCnt goes with the error and load callbacks and is checked on dismissal.
     */
    @Override
    public void loadTwiceOpenScreen(final SplashLoadAdConfig loadConfig, TwiceSplashConfig twiceConfig, final TwiceSplashCallbackWrapper wrapper, final int showCnt) {

        BusLogUtils.i("加载百度二次开屏");

        BusLogUtils.i("开屏合规化配置 " + loadConfig.kpClickArea + " -> " + loadConfig.adDownloadType);

        // Here the helper only carries the SplashAd, so the listener, which is built before the ad
        // exists, can reach it.
        final AdHelper helper = new AdHelper();

        // Extras are strings. For example, requestTime 3000 becomes "3000". adDownloadType 0 gives
        // use_dialog_frame "false" and any other value gives "true". kpClickArea 1 gives
        // display_region "false" and any other value gives "true".
        RequestParameters.Builder builder = new RequestParameters.Builder()
                .setHeight(twiceConfig.containerHeight)
                .setWidth(twiceConfig.containerWidth)
                .addExtra("timeout", String.valueOf(loadConfig.requestTime))
                .addExtra("fetchAd", "false")
                .addExtra("displayDownloadInfo", "false")

                .addExtra("use_dialog_frame",
                        loadConfig.adDownloadType == 0 ? "false" : "true")
                .addExtra("display_region", loadConfig.kpClickArea == 1 ? "false" : "true");

        com.baidu.mobads.sdk.api.SplashInteractionListener listener = new com.baidu.mobads.sdk.api.SplashInteractionListener() {

            @Override
            public void onAdDismissed() {

                // A dismissal from an earlier load is ignored once the wrapper has moved to
                // another count, for example showCnt 1 arriving while curShowCnt is 2.
                if(showCnt != wrapper.curShowCnt){

                    BusLogUtils.e("onAdDismissed，但此时显示的不是对应View");
                    return;
                }

                wrapper.onAdSkip("baidu");

            }

            @Override
            public void onAdPresent() {

            }

            @Override
            public void onAdFailed(String message) {
                // The SDK gives no code here, so -1012 is used.
                wrapper.onError(-1012, message, loadConfig.codeId, showCnt);
            }

            @Override
            public void onADLoaded() {
                // This reads helper.bdSplashAd, so that field has to be set before load() starts
                // the request.
                wrapper.onBdAdLoaded(helper.bdSplashAd, loadConfig.codeId, loadConfig.countdown, showCnt);
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onAdCacheSuccess() {

            }

            @Override
            public void onAdCacheFailed() {

            }

            @Override
            public void onAdClick() {
                wrapper.onAdClick("baidu", loadConfig.codeId);
            }

        };

        // Built with the application context rather than the Activity, and assigned to the helper
        // before load() so that onADLoaded finds it.
        helper.bdSplashAd = new SplashAd(twiceConfig.activity.getApplicationContext(), loadConfig.codeId, builder.build(), listener);
        helper.bdSplashAd.load();

    }

    @Override
    public void selfRender(SelfRenderLoadAdConfig loadConfig, SelfRenderConfig selfRenderConfig, SelfRenderCallbackWrapper wrapper) {

    }

    @Override
    public void destroyInteractionAd(Activity activity) {


    }

    @Override
    public void destroyDrawExpressAd(Activity activity) {


    }

    @Override
    public void destroyExpressAd(String codeId) {


    }
    @Override
    public void loadBannerAd(BannerLoadAdConfig bannerLoadAdConfig, BannerConfig bannerConfig, BannerCallbackWrapper bannerCallbackWrapper) {



    }

    @Override
    public void preLoadExpressAd(ExpressLoadAdConfig expressLoadAdConfig, ExpressConfig expressConfig, ExpressCallbackWrapper expressCallbackWrapper) {



    }

    @Override
    public void destroyPreExpressAd(String codeId) {



    }

    @Override
    public void preLoadRewardVideo(RewardLoadAdConfig loadConfig, RewardConfig rewardConfig, RewardCallbackWrapper rewardCallbackWrapper) {



    }



    @Override
    public void loadDrawExpressAd(DrawLoadAdConfig loadConfig, DrawConfig drawConfig, DrawCallbackWrapper wrapper) {

    }
}
