/*
 * Starts SDK ad requests for feed, feed preload, interstitial and second splash ads. Each request
 * turns the string code id into a long slot id, builds a KsScene, and passes a listener that
 * carries the caller's callbacks. Several paths also start an RxJava countdown whose completion
 * reports a timeout and sets a flag on a shared AdHelper, or passes the countdown straight to the
 * listener. The listener disposes the countdown when a result arrives and stays silent if the
 * timeout already fired. The ForG variants skip the countdown and report through callbacks tagged
 * with a requestId.
 */
package com.drarorix.business;

import android.app.Activity;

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
import com.drarorix.business.express.IGExpressCallback;
import com.drarorix.business.express.selfrender.SelfRenderCallbackWrapper;
import com.drarorix.business.express.selfrender.SelfRenderConfig;
import com.drarorix.business.express.selfrender.SelfRenderLoadAdConfig;
import com.drarorix.business.helper.AdHelper;
import com.drarorix.business.interaction.IGKSInteractionCallback;
import com.drarorix.business.interaction.InteractionCallbackWrapper;
import com.drarorix.business.interaction.InteractionConfig;
import com.drarorix.business.interaction.InteractionLoadAdConfig;
import com.drarorix.business.reward.RewardCallbackWrapper;
import com.drarorix.business.reward.RewardConfig;
import com.drarorix.business.reward.RewardLoadAdConfig;
import com.drarorix.business.splash.SplashLoadAdConfig;
import com.drarorix.business.splash.twice.TwiceSplashCallbackWrapper;
import com.drarorix.business.splash.twice.TwiceSplashConfig;
import com.drarorix.business.utils.BusDensityUtils;
import com.drarorix.business.utils.BusLogUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

/**
 * 快手广告加载器
 *
 */
public class KsAdLoader implements IAdLoader {

    private static KsAdLoader mLoader;

    private KsAdLoader() {

    }

    /**
     * Creates the loader on the first call and returns that same instance on later calls.
     */
    public static KsAdLoader getInstance() {
        if (mLoader == null) {
            synchronized (KsAdLoader.class) {
                if (mLoader == null) {
                    mLoader = new KsAdLoader();
                }
            }
        }
        return mLoader;
    }

    @Override
    public void loadRewardVideoAndShow(RewardLoadAdConfig loadAdConfig, final RewardConfig rewardConfig, final RewardCallbackWrapper wrapper) {
    }

    @Override
    public void preLoadRewardVideo(RewardLoadAdConfig loadAdConfig, final RewardConfig rewardConfig, final RewardCallbackWrapper wrapper) {
    }

    @Override
    public void showPreLoadRewardVideo(Activity activity, String placement, final RewardCallbackWrapper wrapper) {
    }

    @Override
    public void loadExpressAd(final ExpressLoadAdConfig loadAdConfig, final ExpressConfig expressConfig, final ExpressCallbackWrapper wrapper) {
        BusLogUtils.i("加载快手信息流广告");
        final Activity activity = expressConfig.activity;
        // A null load manager ends the request with -1111 before any countdown is started.
        if (KsAdSDK.getLoadManager() == null) {
            wrapper.onError(-1111, "快手对象为空", loadAdConfig.codeId);
            return;
        }

        // The scene needs a numeric slot id, so a code id that is not a valid long, such as "abc"
        // or null, is reported as -1111 and the load stops there.
        long codeId = 0;

        try {
            codeId = Long.parseLong(loadAdConfig.codeId);
        } catch (Exception e) {
            wrapper.onError(-1111, "广告位格式错误，应该要返回Long型", loadAdConfig.codeId);
            return;
        }

        // The helper is shared between the countdown and the listener. The countdown is started
        // only when requestTime is positive; otherwise helper.countdown is not set here and the
        // listener reports results directly.
        final AdHelper helper = new AdHelper();
        if (loadAdConfig.requestTime > 0) {
            // Ticks every 100 ms starting at 0, and only the completion matters. For example,
            // requestTime 3000 gives 30 ticks at 0 through 2900 ms, so the timeout fires after
            // about 2.9 s. A requestTime from 1 to 99 gives a count of 0, so the countdown
            // completes almost at once. observeOn runs the timeout callback on the main thread.
            helper.countdown = Flowable.intervalRange(0, loadAdConfig.requestTime / 100, 0, 100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    // The flag is set before the error is sent, so a result arriving later is
                    // dropped by the listener instead of reported after the timeout.
                    helper.timeout = true;
                    wrapper.onError(-304, "加载模板超时", loadAdConfig.codeId);
                }
            }).subscribe();
        }

        // The view width is converted from dp to px, and only one ad is requested because the
        // listeners use just the first entry.
        final KsScene scene = new KsScene.Builder(codeId)
                .width(BusDensityUtils.dpToPx(expressConfig.viewWidth))
                .adNum(1)
                .build();
        // Results arrive at ExpressFeedListener, which gets the same helper as the countdown.
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new ExpressFeedListener(this, helper, wrapper, loadAdConfig, activity, expressConfig));
    }

    /**
     * Same request as loadExpressAd, but every outcome goes to the IGExpressCallback with
     * requestId. No countdown is started, so loadAdConfig.requestTime has no effect on this path.
     */
    public void loadExpressAdForG(final ExpressLoadAdConfig loadAdConfig, final ExpressConfig expressConfig, final ExpressCallbackWrapper wrapper, final int requestId, final IGExpressCallback callback) {
        final Activity activity = expressConfig.activity;
        if (KsAdSDK.getLoadManager() == null) {
            callback.onFail(-1111, "快手对象为空", loadAdConfig.codeId, requestId);
            return;
        }

        long codeId = 0;

        try {
            codeId = Long.parseLong(loadAdConfig.codeId);
        } catch (Exception e) {
            callback.onFail(-1111, "广告位格式错误，应该要返回Long型", loadAdConfig.codeId, requestId);
            return;
        }

        final KsScene scene = new KsScene.Builder(codeId)
                .width(BusDensityUtils.dpToPx(expressConfig.viewWidth))
                .adNum(1)
                .build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new ExpressForGListener(this, loadAdConfig, activity, expressConfig, callback, requestId, wrapper));
    }

    /**
     * Same checks, countdown and scene as loadExpressAd. Results go to PreLoadExpressListener,
     * which hands the view to expressConfig.preLoadListener instead of showing it.
     */
    @Override
    public void preLoadExpressAd(final ExpressLoadAdConfig loadAdConfig, final ExpressConfig expressConfig, final ExpressCallbackWrapper wrapper) {
        BusLogUtils.i("预加载快手信息流");
        final Activity activity = expressConfig.activity;
        if (KsAdSDK.getLoadManager() == null) {
            wrapper.onError(-1111, "快手对象为空", loadAdConfig.codeId);
            return;
        }

        long codeId = 0;

        try {
            codeId = Long.parseLong(loadAdConfig.codeId);
        } catch (Exception e) {
            wrapper.onError(-1111, "广告位格式错误，应该要返回Long型", loadAdConfig.codeId);
            return;
        }

        final AdHelper helper = new AdHelper();
        if (loadAdConfig.requestTime > 0) {
            helper.countdown = Flowable.intervalRange(0, loadAdConfig.requestTime / 100, 0, 100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    helper.timeout = true;
                    wrapper.onError(-304, "加载模板超时", loadAdConfig.codeId);
                }
            }).subscribe();
        }

        final KsScene scene = new KsScene.Builder(codeId)
                .width(BusDensityUtils.dpToPx(expressConfig.viewWidth))
                .adNum(1)
                .build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new PreLoadExpressListener(this, helper, wrapper, loadAdConfig, activity, expressConfig));
    }

    @Override
    public void selfRender(SelfRenderLoadAdConfig loadAdConfig, SelfRenderConfig selfRenderConfig, SelfRenderCallbackWrapper wrapper) {

    }

    @Override
    public void destroyExpressAd(String tag) {

    }

    @Override
    public void destroyPreExpressAd(String codeId) {

    }

    @Override
    public void destroyInteractionAd(Activity activity) {

    }

    @Override
    public void destroyDrawExpressAd(Activity activity) {

    }

    @Override
    public void loadInteractionAd(final InteractionLoadAdConfig loadAdConfig, final InteractionConfig interactionConfig, final InteractionCallbackWrapper wrapper) {
        BusLogUtils.i("加载快手插屏");
        final Activity activity = interactionConfig.activity;
        if (KsAdSDK.getLoadManager() == null) {
            // When the load manager is missing, this path reports an empty code id, unlike the
            // express paths, which pass loadAdConfig.codeId.
            wrapper.onError(-1111, "快手对象为空", "");
            return;
        }

        final AdHelper helper = new AdHelper();
        // Here the countdown starts before the code id is parsed, so the parse failure below has
        // to dispose it.
        if (loadAdConfig.requestTime > 0) {
            helper.countdown = Flowable.intervalRange(0, loadAdConfig.requestTime / 100, 0, 100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                @Override
                public void run() throws Exception {
                    helper.timeout = true;
                    wrapper.onError(CodeConstants.CODE_KS_CP_OUT_TIME, "加载插屏超时", loadAdConfig.codeId);
                }
            }).subscribe();
        }

        long codeId = 0;

        try {
            codeId = Long.parseLong(loadAdConfig.codeId);
        } catch (Exception e) {
            // Without this dispose, the countdown would later send a timeout error on top of the
            // format error.
            if (helper.countdown != null) {
                helper.countdown.dispose();
            }
            wrapper.onError(-1111, "广告位格式错误，应该要返回Long型", loadAdConfig.codeId);
            return;
        }

        // The interstitial scene carries only the slot id, with no width or ad count.
        final KsScene scene = new KsScene.Builder(codeId)
                .build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new InteractionAdListener(this, helper, wrapper, loadAdConfig, activity));
    }

    /**
     * Interstitial request without a countdown. Failures go to the callback with requestId, and
     * InteractionForGListener leaves showing the loaded ad to that callback.
     */
    public void loadInteractionAdForG(final InteractionLoadAdConfig loadAdConfig, final InteractionConfig interactionConfig, final InteractionCallbackWrapper wrapper, final int requestId, final IGKSInteractionCallback callback) {
        final Activity activity = interactionConfig.activity;
        if (KsAdSDK.getLoadManager() == null) {
            callback.onFail(-1111, "快手对象为空", "", requestId);
            return;
        }

        long codeId = 0;

        try {
            codeId = Long.parseLong(loadAdConfig.codeId);
        } catch (Exception e) {
            callback.onFail(-1111, "广告位格式错误，应该要返回Long型", loadAdConfig.codeId, requestId);
            return;
        }

        final KsScene scene = new KsScene.Builder(codeId).build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new InteractionForGListener(this, callback, loadAdConfig, wrapper, requestId));
    }

    @Override
    public void loadInteractionAdNew(final InteractionLoadAdConfig loadAdConfig, final InteractionConfig interactionConfig, final InteractionCallbackWrapper wrapper) {
    }

    @Override
    public void loadDrawExpressAd(DrawLoadAdConfig loadAdConfig, DrawConfig drawConfig, DrawCallbackWrapper wrapper) {
    }

    @Override
    public void loadBannerAd(BannerLoadAdConfig loadAdConfig, BannerConfig bannerConfig, BannerCallbackWrapper wrapper) {
    }

    @Override
    public void loadTwiceOpenScreen(final SplashLoadAdConfig loadAdConfig, final TwiceSplashConfig twiceSplashConfig, final TwiceSplashCallbackWrapper wrapper, final int curRequestId) {
        BusLogUtils.i("二次开屏-加载快手开屏-" + loadAdConfig.codeId);
        final Activity activity = twiceSplashConfig.activity;
        if (KsAdSDK.getLoadManager() == null) {
            wrapper.onError(-1111, "快手对象为空", "", curRequestId);
            return;
        }

        long codeId = 0;

        try {
            codeId = Long.parseLong(loadAdConfig.codeId);
        } catch (Exception e) {
            wrapper.onError(-1111, "广告位格式错误，应该要返回Long型", loadAdConfig.codeId, curRequestId);
            return;
        }

        // The countdown always starts on this path, even when requestTime is not positive. For
        // example, requestTime 2000 gives 20 ticks and a timeout after about 1.9 s, while anything
        // below 100 gives 0 ticks, so the load is marked as timed out almost at once.
        int outtime = loadAdConfig.requestTime / 100;
        BusLogUtils.e("快手开屏超时 " + loadAdConfig.requestTime);
        final AdHelper helper = new AdHelper();
        // The Disposable is passed straight to TwiceSplashListener rather than stored on the
        // helper. The helper carries only the timeout flag here.
        final Disposable timeoutObservable = Flowable.intervalRange(0, outtime, 0, 100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        helper.timeout = true;
                        wrapper.onError(-304, "快手加载开屏超时", loadAdConfig.codeId);
                    }
                }).subscribe();

        final KsScene scene = new KsScene.Builder(codeId).build();
        // curRequestId travels with the listener so every splash result and error reported to the
        // wrapper is tagged with it.
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new TwiceSplashListener(this, timeoutObservable, helper, wrapper, loadAdConfig, curRequestId, activity));
    }

}
