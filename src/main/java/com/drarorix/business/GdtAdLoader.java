/*
 * Loads and shows reward video, banner, interstitial, template, preloaded template, fetch-only
 * splash and self-rendered ads through the com.qq.e ad SDK, turning each SDK listener event into a
 * call on the caller's callback wrapper. Reward video, banner, interstitial, template and template
 * preload loads share one pattern: an optional countdown in a per-request AdHelper, an SDK object
 * built with a listener, then a load call. The first load or error event disposes the countdown
 * and is dropped if the countdown has already reported a timeout. The single shared instance keeps
 * SDK objects in three maps, keyed by tag or Activity, until the matching destroy method releases
 * them. The ForG variants skip the countdown and send load results to a separate callback along
 * with a request id.
 */
package com.drarorix.business;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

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
import com.drarorix.business.express.IPreLoadListener;
import com.drarorix.business.express.selfrender.SelfRenderCallbackWrapper;
import com.drarorix.business.express.selfrender.SelfRenderConfig;
import com.drarorix.business.express.selfrender.SelfRenderLoadAdConfig;
import com.drarorix.business.helper.AdHelper;
import com.drarorix.business.interaction.IGGDTInteractionCallback;
import com.drarorix.business.interaction.InteractionCallbackWrapper;
import com.drarorix.business.interaction.InteractionConfig;
import com.drarorix.business.interaction.InteractionLoadAdConfig;
import com.drarorix.business.reward.RewardCallbackWrapper;
import com.drarorix.business.reward.RewardConfig;
import com.drarorix.business.reward.RewardLoadAdConfig;
import com.drarorix.business.splash.SplashLoadAdConfig;
import com.drarorix.business.splash.twice.TwiceHelper;
import com.drarorix.business.splash.twice.TwiceSplashCallbackWrapper;
import com.drarorix.business.splash.twice.TwiceSplashConfig;
import com.lanlelin.core.c.ValidityUtil;
import com.drarorix.business.utils.BusLogUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Only one instance exists, and its maps outlive single requests, so an entry stays until the
 * matching destroy method removes it.
 */
public class GdtAdLoader implements IAdLoader {
    /**
     * Created lazily by getInstance; the private constructor keeps other classes from making more.
     */
    private static GdtAdLoader mLoader;

    //存放原生模板广告对象用于销毁，key对应tag
    private Map<String, List<NativeExpressADView>> nativeExpressADDataMap;
    //存放预加载原生模板广告对象用于销毁，key对应tag
    private Map<String, NativeExpressADData2> preLoadAdMap;
    //存放插屏广告对象用于销毁，key对应Activity
    private Map<Activity, List<UnifiedInterstitialAD>> interactionAdMap;

    /**
     * The maps are created once here and never reassigned, so the null checks in the destroy
     * methods always pass.
     */
    private GdtAdLoader() {
        interactionAdMap = new HashMap<>();
        nativeExpressADDataMap = new HashMap<>();
        preLoadAdMap = new HashMap<>();
    }

    public static GdtAdLoader getInstance() {
        // The outer test skips locking once the instance exists; the inner test, under the class
        // lock, stops two threads that both saw null from each building one.
        if (mLoader == null) {
            synchronized (GdtAdLoader.class) {
                if (mLoader == null) {
                    mLoader = new GdtAdLoader();
                }
            }
        }
        return mLoader;
    }

    /**
     * Loads a reward video and shows it as soon as it loads, with no caching step. The local
     * AdHelper is captured by both the countdown and the listener, and that is how they share the
     * timeout flag and the ad object.
     */
    @Override
    public void loadRewardVideoAndShow(RewardLoadAdConfig loadConfig, RewardConfig rewardConfig, RewardCallbackWrapper callback) {
        BusLogUtils.i("实时加载广点通激励视频");
        final AdHelper adHelper = new AdHelper();
        // With requestTime in milliseconds, intervalRange emits requestTime / 100 ticks 100 ms
        // apart, starting at once, and completes after the last one. For example, 3000 gives 30
        // ticks at 0 to 2900 ms, so the timeout fires at about 2.9 s; 250 truncates to 2 ticks and
        // fires at 100 ms. Values from 1 to 99 give 0 ticks and complete almost at once. Zero or
        // less leaves countdown null, which the listener reads as no time limit.
        if (loadConfig.requestTime > 0) {
            // 请求超时计时，计时结束视为超时
            adHelper.countdown = Flowable.intervalRange(0L, loadConfig.requestTime / 100, 0L, 100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        // doOnComplete comes after observeOn, so the flag update and the timeout
                        // report run on the Android main thread.
                        @Override
                        public void run() throws Exception {
                            // Set before reporting, so a load or error event that arrives later
                            // fails the listener's timeout check and is ignored.
                            adHelper.timeout = true;
                            callback.onError(CodeConstants.CODE_GDT_REWARD_OUT_TIME, "加载激励视频超时", loadConfig.codeId);
                        }
                    })
                    .subscribe();
        }
        // Kept in adHelper so that onAdLoaded shows the same object that was loaded.
        adHelper.gdtRewardVideoAD = new ExpressRewardVideoAD(rewardConfig.activity, loadConfig.codeId, new ExpressRewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                // A null countdown means no time limit, so the ad is reported and shown directly.
                if (adHelper.countdown == null) {
                    // getAdSuccess is called before showAD, so the caller hears of the load before
                    // the ad appears.
                    callback.getAdSuccess();
                    adHelper.gdtRewardVideoAD.showAD(rewardConfig.activity);
                } else {
                    // Disposing keeps the countdown from completing later and sending a timeout
                    // error on top of this success.
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    // If the timeout already fired, the caller has had its error, so the late ad
                    // is neither reported nor shown.
                    if (!adHelper.timeout) {
                        callback.getAdSuccess();
                        adHelper.gdtRewardVideoAD.showAD(rewardConfig.activity);
                    }
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onExpose() {
                // The exposure event, not onShow, is what gets reported as the ad showing; this
                // path passes -1 where the banner and template paths pass 1.
                callback.onAdShow("tencent", -1, loadConfig.codeId);
            }

            @Override
            public void onReward(Map<String, Object> map) {

            }

            @Override
            public void onClick() {
                // Clicks and closes are forwarded without any timeout check, since they can only
                // follow a shown ad.
                callback.onAdClick("tencent", loadConfig.codeId);
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onClose() {
                callback.onClickAdClose("tencent");
            }

            @Override
            public void onError(AdError adError) {
                // Uses the same timeout gate as onAdLoaded; a null AdError is reported as
                // CODE_GDT_AD_NULL with a fixed message instead of the SDK's code and message.
                if (adHelper.countdown == null) {
                    if (adError != null) {
                        callback.onError(adError.getErrorCode(), adError.getErrorMsg(), loadConfig.codeId);
                    } else {
                        callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", loadConfig.codeId);
                    }
                } else {
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        if (adError != null) {
                            callback.onError(adError.getErrorCode(), adError.getErrorMsg(), loadConfig.codeId);
                        } else {
                            callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", loadConfig.codeId);
                        }
                    }
                }
            }
        });

        adHelper.gdtRewardVideoAD.setVolumeOn(true);
        adHelper.gdtRewardVideoAD.loadAD();
    }

    /**
     * Loads a reward video without showing it and without a countdown. The loaded object is parked
     * on callback.expressRewardVideoAD so that showPreLoadRewardVideo can show it later.
     */
    @Override
    public void preLoadRewardVideo(RewardLoadAdConfig loadConfig, RewardConfig rewardConfig, RewardCallbackWrapper callback) {
        BusLogUtils.i("预加载广点通激励视频");
        ExpressRewardVideoAD rewardVideoAD = new ExpressRewardVideoAD(rewardConfig.activity, loadConfig.codeId, new ExpressRewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
                BusLogUtils.i("广点通激励视频预加载成功");
                if (callback != null) {
                    callback.getPreAdSuccess();
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onExpose() {
                if (callback != null) {
                    callback.onAdShow("tencent", -1, loadConfig.codeId);
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {

            }

            @Override
            public void onClick() {
                if (callback != null) {
                    callback.onAdClick("tencent", loadConfig.codeId);
                }
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onClose() {
                if (callback != null) {
                    callback.onClickAdClose("tencent");
                }
            }

            @Override
            public void onError(AdError adError) {
                // Load failures here are only logged; no error reaches the callback.
                if (adError != null) {
                    BusLogUtils.e(adError.getErrorCode() + "");
                } else {
                    BusLogUtils.e("广告对象为空");
                }
            }
        });
        rewardVideoAD.setVolumeOn(true);
        // Stored before loadAD, so the object can be reached from the callback even while the load
        // is still running.
        callback.expressRewardVideoAD = rewardVideoAD;
        rewardVideoAD.loadAD();
    }

    /**
     * Shows the ad that preLoadRewardVideo kept on this same callback wrapper; the codeId argument
     * is not consulted.
     */
    @Override
    public void showPreLoadRewardVideo(Activity activity, String codeId, RewardCallbackWrapper callback) {
        if (callback.expressRewardVideoAD != null) {
            BusLogUtils.i("显示预加载的广点通激励视频");
            // An ad whose checkValidity result is anything other than VideoAdValidity.VALID is not
            // shown and is reported the same way as a missing ad.
            if (callback.expressRewardVideoAD.checkValidity() == VideoAdValidity.VALID) {
                callback.expressRewardVideoAD.showAD(activity);
            } else {
                callback.showPreLoadError();
            }
        } else {
            // No ad was ever parked on this callback, for example because preLoadRewardVideo was
            // not called with it.
            callback.showPreLoadError();
        }
    }

    /**
     * Loads a banner and, when it arrives, puts it into bannerConfig.container at the configured
     * width and height. It uses the same countdown gate as the reward video to decide whether a
     * late result is used.
     */
    @Override
    public void loadBannerAd(BannerLoadAdConfig loadConfig, BannerConfig bannerConfig, BannerCallbackWrapper callback) {
        BusLogUtils.i("加载Banner广告");
        final AdHelper adHelper = new AdHelper();
        // Same countdown as for reward video, but its timeout is reported with
        // CODE_GDT_EXPRESS_OUT_TIME.
        if (loadConfig.requestTime > 0) {
            // 请求超时计时，计时结束视为超时
            adHelper.countdown = Flowable.intervalRange(0L, loadConfig.requestTime / 100, 0L, 100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            adHelper.timeout = true;
                            callback.onError(CodeConstants.CODE_GDT_EXPRESS_OUT_TIME, "广点通加载Banner超时", loadConfig.codeId);
                        }
                    })
                    .subscribe();
        }
        // Kept in adHelper so that onADReceive attaches the very view that loaded.
        adHelper.bannerView = new UnifiedBannerView(bannerConfig.activity, loadConfig.codeId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                // Without a countdown the failure is reported at once; otherwise the countdown is
                // stopped and the failure is reported only if the timeout has not fired.
                if (adHelper.countdown == null) {
                    if (error != null) {
                        callback.onError(error.getErrorCode(), error.getErrorMsg(), loadConfig.codeId);
                    } else {
                        callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", loadConfig.codeId);
                    }
                } else {
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        if (error != null) {
                            callback.onError(error.getErrorCode(), error.getErrorMsg(), loadConfig.codeId);
                        } else {
                            callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", loadConfig.codeId);
                        }
                    }
                }
            }

            @Override
            public void onADReceive() {
                // A banner that arrives after the timeout is never attached, so it is never
                // displayed.
                if (adHelper.countdown == null) {
                    attachBannerView(bannerConfig.container, adHelper.bannerView,loadConfig.codeId);
                } else {
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        attachBannerView(bannerConfig.container, adHelper.bannerView,loadConfig.codeId);
                    }
                }
            }

            // Replaces whatever the container holds with the banner. The container must already
            // have LayoutParams, because that object is resized in place and then reused as the
            // banner's own params. With viewWidth 720 and viewHeight 120, both the container's
            // params and the banner's params read 720 by 120, since they are the same object.
            private void attachBannerView(ViewGroup linContainer, UnifiedBannerView bannerView, String codeId) {
                // Registered before the banner is added, so the banner is destroyed whenever the
                // container leaves its window.
                linContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        if (bannerView != null) {
                            BusLogUtils.i("释放广点通Banner资源");
                            bannerView.destroy();
                        }
                    }
                });
                // Clears any earlier banner or other content, so the container holds only this ad.
                linContainer.removeAllViews();
                ViewGroup.LayoutParams adParams = linContainer.getLayoutParams();
                adParams.height = bannerConfig.viewHeight;
                adParams.width = bannerConfig.viewWidth;
                linContainer.addView(bannerView, adParams);
            }

            @Override
            public void onADExposure() {
                callback.onAdShow("tencent", 1,loadConfig.codeId);
            }

            // Closing empties and hides the container. attachBannerView never makes it visible
            // again, so the caller must restore visibility before reusing the container.
            @Override
            public void onADClosed() {
                bannerConfig.container.removeAllViews();
                bannerConfig.container.setVisibility(View.GONE);
                callback.onClickAdClose("tencent");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADClicked() {
                callback.onAdClick("tencent",loadConfig.codeId);
            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        adHelper.bannerView.loadAD();
    }

    /**
     * Loads an interstitial and shows it on arrival if the Activity is still alive. State is held
     * in an InteractionAdListener whose fields are filled before the SDK object is built and
     * before loadAD, so every callback sees them.
     */
    @Override
    public void loadInteractionAd(InteractionLoadAdConfig loadConfig, InteractionConfig interactionConfig, InteractionCallbackWrapper callback) {
        BusLogUtils.i("加载广点通插屏");
        final AdHelper adHelper = new AdHelper();
        if (loadConfig.requestTime > 0) {
            // 请求超时计时，计时结束视为超时
            adHelper.countdown = Flowable.intervalRange(0L, loadConfig.requestTime / 100, 0L, 100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            adHelper.timeout = true;
                            callback.onError(CodeConstants.CODE_GDT_CHA_PING_OUT_TIME, "加载插屏超时", loadConfig.codeId);
                        }
                    })
                    .subscribe();
        }
        // The listener shares adHelper with the countdown, which is how the timeout flag reaches
        // onADReceive and onNoAD.
        InteractionAdListener listener = new InteractionAdListener();
        listener.callback = callback;
        listener.codeId = loadConfig.codeId;
        listener.adHelper = adHelper;
        listener.activity = interactionConfig.activity;
        // The listener needs the ad it listens to, so that onADReceive can show it and onADClicked
        // can close it.
        listener.interstitialAd = new UnifiedInterstitialAD(interactionConfig.activity, loadConfig.codeId, listener);
        // Recorded per Activity before loadAD, so destroyInteractionAd(activity) releases it
        // whether or not it ever loaded; several loads on one Activity share one list.
        List<UnifiedInterstitialAD> interactionAdList = interactionAdMap.get(interactionConfig.activity);
        if (interactionAdList == null) {
            interactionAdList = new ArrayList<UnifiedInterstitialAD>();
            interactionAdMap.put(interactionConfig.activity, interactionAdList);
        }
        interactionAdList.add(listener.interstitialAd);
        // Same option set as in loadInteractionAdForG; change both together to keep the two paths
        // alike.
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(0x01)
                .setDetailPageMuted(true)
                .build();
        listener.interstitialAd.setVideoOption(option);
        listener.interstitialAd.setVideoPlayPolicy(1);
        // Starts the request; results arrive through the listener's onADReceive or onNoAD.
        listener.interstitialAd.loadAD();
    }

    /**
     * Load-only variant: the received ad goes to igCallback with requestId, and showing is left
     * to the caller. No countdown is used. Exposure, click and close still go to callback.
     */
    public void loadInteractionAdForG(InteractionLoadAdConfig loadConfig, InteractionConfig interactionConfig, InteractionCallbackWrapper callback,int requestId, IGGDTInteractionCallback igCallback) {
        // There is no AdHelper here: the ad is handed to igCallback as soon as it arrives and
        // nothing is shown, so no late result needs dropping.
        InteractionForGListener listener = new InteractionForGListener();
        listener.callback = callback;
        listener.igCallback = igCallback;
        listener.codeId = loadConfig.codeId;
        listener.activity = interactionConfig.activity;
        listener.requestId = requestId;
        listener.interstitialAd = new UnifiedInterstitialAD(interactionConfig.activity, loadConfig.codeId, listener);
        // Tracked in interactionAdMap just as in loadInteractionAd, so destroyInteractionAd
        // releases these ads too.
        List<UnifiedInterstitialAD> interactionAdList = interactionAdMap.get(interactionConfig.activity);
        if (interactionAdList == null) {
            interactionAdList = new ArrayList<UnifiedInterstitialAD>();
            interactionAdMap.put(interactionConfig.activity, interactionAdList);
        }
        interactionAdList.add(listener.interstitialAd);
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(0x01)
                .setDetailPageMuted(true)
                .build();
        listener.interstitialAd.setVideoOption(option);
        listener.interstitialAd.setVideoPlayPolicy(1);
        listener.interstitialAd.loadAD();
    }

    /**
     * Closes and destroys every interstitial recorded for this Activity by either load method,
     * then drops the Activity key. For an Activity with no entry, only the remove runs, and it
     * changes nothing. Exceptions are caught and printed.
     */
    @Override
    public void destroyInteractionAd(Activity activity) {
        try {
            if (interactionAdMap != null) {
                List<UnifiedInterstitialAD> interactionAdList = interactionAdMap.get(activity);
                if (interactionAdList != null) {
                    BusLogUtils.ig("释放广点通插屏资源");
                    for (UnifiedInterstitialAD interactionAd : interactionAdList) {
                        // Each ad is closed before it is destroyed, whether or not it was ever
                        // shown.
                        interactionAd.close();
                        interactionAd.destroy();
                    }
                }
                interactionAdMap.remove(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one template ad and renders it. Without a tag, the loader puts the view into
     * expressConfig.container itself and destroys it when the container detaches. With a non-empty
     * tag, the rendered view goes to callback.onAdLoaded for the caller to place, and it is filed
     * in nativeExpressADDataMap for destroyExpressAd(tag).
     */
    @Override
    public void loadExpressAd(ExpressLoadAdConfig loadConfig, ExpressConfig expressConfig, ExpressCallbackWrapper callback) {
        BusLogUtils.i("加载广点通模板广告");
        final AdHelper adHelper = new AdHelper();
        if (loadConfig.requestTime > 0) {
            // 请求超时计时，计时结束视为超时
            adHelper.countdown = Flowable.intervalRange(0L, loadConfig.requestTime / 100, 0L, 100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            adHelper.timeout = true;
                            callback.onError(CodeConstants.CODE_GDT_EXPRESS_OUT_TIME, "加载模板超时", loadConfig.codeId);
                        }
                    })
                    .subscribe();
        }
        // Only viewWidth comes from the config; the height argument is WRAP_CONTENT, and the
        // container height is later copied from the rendered view.
        NativeExpressAD expressAD = new NativeExpressAD(expressConfig.activity, new ADSize(expressConfig.viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT),
                loadConfig.codeId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                if (adHelper.countdown == null) {
                    if (error != null) {
                        callback.onError(error.getErrorCode(), error.getErrorMsg(), loadConfig.codeId);
                    } else {
                        callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", loadConfig.codeId);
                    }
                } else {
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        if (error != null) {
                            callback.onError(error.getErrorCode(), error.getErrorMsg(), loadConfig.codeId);
                        } else {
                            callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", loadConfig.codeId);
                        }
                    }
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // An empty list, or one whose first entry is null, counts as no ad and passes
                // through the same timeout gate as onNoAD.
                if (adList == null || adList.isEmpty() || adList.get(0) == null) {
                    if (adHelper.countdown == null) {
                        callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", loadConfig.codeId);
                    } else {
                        if (!adHelper.countdown.isDisposed()) {
                            adHelper.countdown.dispose();
                        }
                        if (!adHelper.timeout) {
                            callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", loadConfig.codeId);
                        }
                    }
                    return;
                }
                // Only the first view is used, matching the count of 1 passed to loadAD.
                NativeExpressADView nativeExpressADView = adList.get(0);
                // Filed before the timeout check, so a view that arrives after the timeout is
                // still tracked under its tag and freed by destroyExpressAd, even though it is
                // never rendered.
                if (!TextUtils.isEmpty(expressConfig.tag)) {
                    List<NativeExpressADView> expressADViews = nativeExpressADDataMap.get(expressConfig.tag);
                    if (expressADViews == null) {
                        expressADViews = new ArrayList<>();
                        nativeExpressADDataMap.put(expressConfig.tag, expressADViews);
                    }
                    expressADViews.add(nativeExpressADView);
                }
                // Rendering is the step the timeout gates. Success is reported later from
                // onRenderSuccess, when the countdown has already been disposed.
                if (adHelper.countdown == null) {
                    renderView(nativeExpressADView);
                } else {
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        renderView(nativeExpressADView);
                    }
                }
            }

            private void renderView(final NativeExpressADView nativeExpressADView) {
                nativeExpressADView.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                callback.onError(CodeConstants.CODE_GDT_EXPRESS_FAIL, "广点通模板渲染失败", loadConfig.codeId);
            }

            @Override
            public void onRenderSuccess(final NativeExpressADView adView) {
                // A null container, tagged or not, is reported as failure -767.
                if (expressConfig.container == null) {
                    callback.onError(-767, "容器为空", loadConfig.codeId);
                    return;
                }
                if (adView != null) {
                    BusLogUtils.i("广点通模板渲染成功");
                    // Untagged: the loader owns both the placement of the view and its
                    // destruction.
                    if (TextUtils.isEmpty(expressConfig.tag)) {
                        expressConfig.container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {

                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                                // The tag is read again when the detach happens, not captured now;
                                // if it is non-empty by then, destruction is left to
                                // destroyExpressAd.
                                if (!TextUtils.isEmpty(expressConfig.tag)) {
                                    return;
                                }
                                if (adView != null) {
                                    BusLogUtils.i("释放广点通模板资源");
                                    adView.destroy();
                                }
                            }
                        });
                        // Old content is cleared, so the container holds only this ad.
                        expressConfig.container.removeAllViews();
                        expressConfig.container.addView(adView);
                        // Posted so the height is read on a later pass of the message queue, after
                        // the added view has had a chance to be measured.
                        adView.post(new Runnable() {

                            @Override
                            public void run() {
                                int height = adView.getHeight();
                                ViewGroup.LayoutParams params = expressConfig.container.getLayoutParams();
                                // A measured height such as 320 px is copied to the container; 0
                                // means nothing was measured yet, so the container falls back to
                                // WRAP_CONTENT.
                                if (height > 0) {
                                    params.height = height;
                                } else {
                                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                }
                                expressConfig.container.setLayoutParams(params);
                            }
                        });
                    } else {
                        // Tagged: the container is left untouched, and the caller gets the view to
                        // place while it stays tracked for destroyExpressAd.
                        callback.onAdLoaded(adView, -1);
                    }
                } else {
                    callback.onError(CodeConstants.CODE_GDT_EXPRESS_FAIL, "广点通返回View对象为空", loadConfig.codeId);
                }
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                callback.onAdShow("tencent", 1,loadConfig.codeId);
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                callback.onAdClick("tencent", loadConfig.codeId);
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                callback.onClickAdClose("tencent");

                // Only an untagged ad clears and hides the container, because only then did the
                // loader put the view there.
                if (TextUtils.isEmpty(expressConfig.tag)) {
                    expressConfig.container.removeAllViews();
                    expressConfig.container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {

            }
        });

        // Muted autoplay with sound on the detail page; loadExpressAdForG sets the same options.
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(0)
                .setAutoPlayMuted(true) // 自动播放时为静音
                .setDetailPageMuted(false);

        expressAD.setVideoOption(builder.build()); // 设置播放器配置

        expressAD.setVideoPlayPolicy(1);
        // Requests a single ad; onADLoaded reads only index 0.
        expressAD.loadAD(1);
    }

    /**
     * Variant without a countdown. Load failures, render results and the view go to igCallback
     * with requestId, while exposure, click and close still go to callback. Tag handling matches
     * loadExpressAd.
     */
    public void loadExpressAdForG(ExpressLoadAdConfig loadConfig, ExpressConfig expressConfig, ExpressCallbackWrapper callback,int requestId, IGExpressCallback igCallback) {
        // The listener mirrors the one in loadExpressAd but has no timeout gate, and every load
        // result carries requestId so the caller can match it to its request.
        NativeExpressAD expressAD = new NativeExpressAD(expressConfig.activity, new ADSize(expressConfig.viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT),
                loadConfig.codeId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                if (error != null) {
                    igCallback.onFail(error.getErrorCode(), error.getErrorMsg(), loadConfig.codeId, requestId);
                } else {
                    igCallback.onFail(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", loadConfig.codeId, requestId);
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                if (adList == null || adList.isEmpty() || adList.get(0) == null) {
                    igCallback.onFail(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", loadConfig.codeId, requestId);
                    return;
                }
                NativeExpressADView nativeExpressADView = adList.get(0);
                // Tagged views are filed exactly as in loadExpressAd, so destroyExpressAd also
                // releases views loaded here.
                if (!TextUtils.isEmpty(expressConfig.tag)) {
                    List<NativeExpressADView> expressADViews = nativeExpressADDataMap.get(expressConfig.tag);
                    if (expressADViews == null) {
                        expressADViews = new ArrayList<>();
                        nativeExpressADDataMap.put(expressConfig.tag, expressADViews);
                    }
                    expressADViews.add(nativeExpressADView);
                }
                // Rendered straight away, since there is no countdown to consult.
                nativeExpressADView.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                igCallback.onFail(CodeConstants.CODE_GDT_EXPRESS_FAIL, "广点通模板渲染失败", loadConfig.codeId, requestId);
            }

            @Override
            public void onRenderSuccess(final NativeExpressADView adView) {
                // A missing container is a failure carrying requestId, even for a tagged ad that
                // would never use it.
                if (expressConfig.container == null) {
                    igCallback.onFail(-767, "容器为空", loadConfig.codeId, requestId);
                    return;
                }
                if (adView != null) {
                    BusLogUtils.i("广点通模板渲染成功");
                    // The view is not added to the container here; this listener only destroys an
                    // untagged view once that container detaches from its window.
                    if (TextUtils.isEmpty(expressConfig.tag)) {
                        expressConfig.container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {

                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                                if (!TextUtils.isEmpty(expressConfig.tag)) {
                                    return;
                                }
                                if (adView != null) {
                                    BusLogUtils.i("释放广点通模板资源");
                                    adView.destroy();
                                }
                            }
                        });
                    }
                    // Tagged and untagged views both go back to igCallback with -1 and the
                    // requestId.
                    igCallback.onSuccess(adView, -1, requestId);
                } else {
                    igCallback.onFail(CodeConstants.CODE_GDT_EXPRESS_FAIL, "广点通返回View对象为空", loadConfig.codeId, requestId);
                }
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                callback.onAdShow("tencent", 1,loadConfig.codeId);
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                callback.onAdClick("tencent", loadConfig.codeId);
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                callback.onClickAdClose("tencent");

                // As in loadExpressAd, only the untagged case clears and hides the container.
                if (TextUtils.isEmpty(expressConfig.tag)) {
                    expressConfig.container.removeAllViews();
                    expressConfig.container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView adView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView adView) {

            }
        });

        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(0)
                .setAutoPlayMuted(true) // 自动播放时为静音
                .setDetailPageMuted(false);

        expressAD.setVideoOption(builder.build()); // 设置播放器配置

        expressAD.setVideoPlayPolicy(1);
        expressAD.loadAD(1);
    }

    /**
     * Fetches a splash ad without showing it, then passes the SplashAD, the code id, the
     * configured countdown and showCnt to callback.onGdtAdLoaded, which decides when to show it.
     * showCnt numbers this attempt: errors carry it, and dismissals for any attempt other than
     * callback.curShowCnt are ignored, so an older splash cannot skip the one now on screen.
     */
    @Override
    public void loadTwiceOpenScreen(SplashLoadAdConfig loadConfig, TwiceSplashConfig splashConfig, TwiceSplashCallbackWrapper callback, int showCnt) {
        BusLogUtils.i("二次开屏-加载广点通开屏");
        final TwiceHelper twiceHelper = new TwiceHelper();
        // requestTime goes directly into the SplashAD constructor here; no AdHelper countdown is
        // used.
        twiceHelper.splashAD = new SplashAD(splashConfig.activity, loadConfig.codeId, new SplashADListener() {
            @Override
            public void onADClicked() {
                callback.onAdClick("tencent", loadConfig.codeId);
            }

            @Override
            public void onADDismissed() {
                // 只处理当前正在显示的那次开屏
                if (showCnt != callback.curShowCnt) {
                    BusLogUtils.e("广点通返回onADDismissed，但此时显示的不是对应View");
                    return;
                }
                callback.onAdSkip("tencent");
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // The same SplashAD held in twiceHelper is handed over, so the caller shows the
                // object that was fetched.
                callback.onGdtAdLoaded(twiceHelper.splashAD, loadConfig.codeId, loadConfig.countdown, showCnt);
            }

            @Override
            public void onNoAD(AdError adError) {
                if (adError == null) {
                    callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", loadConfig.codeId, showCnt);
                } else {
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg(), loadConfig.codeId, showCnt);
                }
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }
        }, loadConfig.requestTime);
        // Loads without displaying; the SplashAD passed to onGdtAdLoaded is what gets shown later.
        twiceHelper.splashAD.fetchAdOnly();
    }

    @Override
    public void loadInteractionAdNew(InteractionLoadAdConfig loadConfig, InteractionConfig interactionConfig, InteractionCallbackWrapper callback) {

    }

    /**
     * Destroys every template view filed under tag by loadExpressAd or loadExpressAdForG, then
     * drops the entry. Untagged views are never filed, so an empty or null tag finds nothing;
     * those views are released by their container's detach listener instead.
     */
    @Override
    public void destroyExpressAd(String tag) {
        try {
            if (nativeExpressADDataMap != null) {
                List<NativeExpressADView> mNativeExpressADViews = nativeExpressADDataMap.get(tag);
                if (mNativeExpressADViews != null) {
                    for (NativeExpressADView mNativeExpressADView : mNativeExpressADViews) {
                        BusLogUtils.i("释放广点通模板广告资源");
                        mNativeExpressADView.destroy();
                    }
                }
                nativeExpressADDataMap.remove(tag);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadDrawExpressAd(DrawLoadAdConfig loadConfig, DrawConfig drawConfig, DrawCallbackWrapper callback) {

    }

    @Override
    public void destroyDrawExpressAd(Activity activity) {

    }

    /**
     * Loads one template ad through NativeExpressAD2, renders it, and hands the view to
     * expressConfig.preLoadListener rather than placing it. It uses the same countdown gate as
     * loadExpressAd. After a successful render, the ad data is kept in preLoadAdMap under
     * expressConfig.preLoadTag, not expressConfig.tag, for destroyPreExpressAd.
     */
    @Override
    public void preLoadExpressAd(ExpressLoadAdConfig loadConfig, ExpressConfig expressConfig, ExpressCallbackWrapper callback) {
        BusLogUtils.i("预加载信息流广告");
        final AdHelper adHelper = new AdHelper();
        if (loadConfig.requestTime > 0) {
            // 请求超时计时，计时结束视为超时
            adHelper.countdown = Flowable.intervalRange(0L, loadConfig.requestTime / 100, 0L, 100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            adHelper.timeout = true;
                            callback.onError(CodeConstants.CODE_GDT_EXPRESS_OUT_TIME, "加载模板超时", loadConfig.codeId);
                        }
                    })
                    .subscribe();
        }

        NativeExpressAD2 nativeExpressAD = new NativeExpressAD2(expressConfig.activity, loadConfig.codeId, new NativeExpressAD2.AdLoadListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (adHelper.countdown == null) {
                    if (adError != null) {
                        callback.onError(adError.getErrorCode(), adError.getErrorMsg(), loadConfig.codeId);
                    } else {
                        callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", loadConfig.codeId);
                    }
                } else {
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        if (adError != null) {
                            callback.onError(adError.getErrorCode(), adError.getErrorMsg(), loadConfig.codeId);
                        } else {
                            callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", loadConfig.codeId);
                        }
                    }
                }
            }

            @Override
            public void onLoadSuccess(List<NativeExpressADData2> list) {
                // An empty list, or a null first entry, counts as no ad and passes through the
                // same timeout gate as onNoAD.
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    if (adHelper.countdown == null) {
                        callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", loadConfig.codeId);
                    } else {
                        if (!adHelper.countdown.isDisposed()) {
                            adHelper.countdown.dispose();
                        }
                        if (!adHelper.timeout) {
                            callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", loadConfig.codeId);
                        }
                    }
                    return;
                }
                NativeExpressADData2 data = list.get(0);
                // Binding, which sets the event listener and starts rendering, is the step skipped
                // after a timeout.
                if (adHelper.countdown == null) {
                    bindPreLoadAd(data, expressConfig, callback, loadConfig, adHelper);
                } else {
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        bindPreLoadAd(data, expressConfig, callback, loadConfig, adHelper);
                    }
                }
            }

            // Builds a fresh PreLoadEventListener with everything its events need;
            // setAdEventListener is called before render so the render result reaches it.
            private void bindPreLoadAd(NativeExpressADData2 adData, ExpressConfig expressConfig, ExpressCallbackWrapper callback, ExpressLoadAdConfig loadConfig, AdHelper adHelper) {
                PreLoadEventListener eventListener = new PreLoadEventListener();
                eventListener.adData = adData;
                eventListener.callback = callback;
                eventListener.codeId = loadConfig.codeId;
                eventListener.preLoadListener = expressConfig.preLoadListener;
                eventListener.tag = expressConfig.preLoadTag;
                adData.setAdEventListener(eventListener);
                adData.render();
            }
        });

        // Width comes from the config and height is WRAP_CONTENT; both are set before loadAd.
        nativeExpressAD.setAdSize(expressConfig.viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        VideoOption2.Builder builder = new VideoOption2.Builder();
        builder.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.WIFI) // WIFI 环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .setDetailPageMuted(false)
                .setMinVideoDuration(0)
                .setMaxVideoDuration(0);

        nativeExpressAD.setVideoOption2(builder.build()); // 设置播放器配置
        // Requests a single ad; onLoadSuccess reads only index 0.
        nativeExpressAD.loadAd(1);
    }

    /**
     * Destroys the ad data stored under this preload tag and removes the entry. The map holds one
     * ad per tag, so if two preloads with the same tag rendered, only the later one is found here.
     */
    @Override
    public void destroyPreExpressAd(String tag) {
        try {
            if (preLoadAdMap != null) {
                NativeExpressADData2 preLoadAd = preLoadAdMap.get(tag);
                if (preLoadAd != null) {
                    BusLogUtils.i("释放广点通模板广告资源-preLoad");
                    preLoadAd.destroy();
                }
                preLoadAdMap.remove(tag);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the state for loadInteractionAdForG as plain fields set before loadAD. Load results go
     * to igCallback with requestId, while exposure, click and close go to callback. It is static,
     * so it keeps no reference to the loader.
     */
    private static class InteractionForGListener implements UnifiedInterstitialADListener {
        InteractionCallbackWrapper callback;
        String codeId;
        UnifiedInterstitialAD interstitialAd;
        Activity activity;
        IGGDTInteractionCallback igCallback;
        int requestId;

        @Override
        public void onADReceive() {
            // interstitialAd is assigned before loadAD, so this check only guards against an unset
            // field; a null ad is reported as failure -888 rather than throwing.
            if (interstitialAd != null) {
                igCallback.onSuccess(interstitialAd, requestId);
            } else {
                igCallback.onFail(-888, "广点通插屏对象为空", codeId, requestId);
            }
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onNoAD(AdError adError) {
            // A null AdError is reported as CODE_GDT_AD_NULL with a fixed message, along with
            // requestId.
            if (adError != null) {
                igCallback.onFail(adError.getErrorCode(), adError.getErrorMsg(), codeId, requestId);
            } else {
                igCallback.onFail(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", codeId, requestId);
            }
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADOpened() {

        }

        @Override
        public void onADExposure() {
            // Unlike InteractionAdListener, exposure is reported from the SDK's exposure event
            // here, because this variant never calls show itself.
            callback.onAdShow("tencent", 1,codeId);
        }

        @Override
        public void onADClicked() {
            // The ad is closed on click before the click is reported, so a click also ends the
            // interstitial.
            interstitialAd.close();
            callback.onAdClick("tencent",codeId);
        }

        @Override
        public void onADClosed() {
            callback.onClickAdClose("tencent");
        }

        @Override
        public void onRenderSuccess() {

        }

        @Override
        public void onRenderFail() {

        }
    }

    /**
     * Listener for loadInteractionAd. It shares adHelper with the countdown, so its load and no-ad
     * events apply the same timeout gate as the other real-time loads.
     */
    private static class InteractionAdListener implements UnifiedInterstitialADListener {
        InteractionCallbackWrapper callback;
        String codeId;
        UnifiedInterstitialAD interstitialAd;
        AdHelper adHelper;
        Activity activity;

        @Override
        public void onADReceive() {
            if (interstitialAd != null) {
                if (adHelper.countdown == null) {
                    // Shows the ad only if ValidityUtil.isContextAlive(activity) is true;
                    // otherwise it is dropped without any callback.
                    if (ValidityUtil.isContextAlive(activity)) {
                        interstitialAd.show();
                        // The show call itself is reported as the exposure, with 1, because
                        // onADExposure below is left empty.
                        callback.onAdShow("tencent", 1,codeId);
                    }
                } else {
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        if (ValidityUtil.isContextAlive(activity)) {
                            interstitialAd.show();
                            callback.onAdShow("tencent", 1,codeId);
                        }
                    }
                }
            }
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onNoAD(AdError adError) {
            if (adHelper.countdown == null) {
                if (adError != null) {
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg(), codeId);
                } else {
                    callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", codeId);
                }
            } else {
                if (!adHelper.countdown.isDisposed()) {
                    adHelper.countdown.dispose();
                }
                // After a timeout, the caller already holds the timeout error, so a later no-ad
                // result is not reported a second time.
                if (!adHelper.timeout) {
                    if (adError != null) {
                        callback.onError(adError.getErrorCode(), adError.getErrorMsg(), codeId);
                    } else {
                        callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", codeId);
                    }
                }
            }
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADOpened() {

        }

        @Override
        public void onADExposure() {

        }

        @Override
        public void onADClicked() {
            // Closing on click matches InteractionForGListener, so a click also ends the
            // interstitial in this path.
            interstitialAd.close();
            callback.onAdClick("tencent",codeId);
        }

        @Override
        public void onADClosed() {
            callback.onClickAdClose("tencent");
        }

        @Override
        public void onRenderSuccess() {

        }

        @Override
        public void onRenderFail() {

        }
    }

    /**
     * Event listener for one preloaded template ad. It is an inner class, unlike the static
     * interstitial listeners, because onRenderSuccess writes to the loader's preLoadAdMap.
     * bindPreLoadAd sets the fields before render; adView is filled on render success and read
     * later by onAdClosed.
     */
    private class PreLoadEventListener implements AdEventListener {
        ExpressCallbackWrapper callback;
        NativeExpressADData2 adData;
        View adView;
        String codeId;
        IPreLoadListener preLoadListener;
        String tag;

        @Override
        public void onClick() {
            // Clicks are forwarded with the code id recorded at bind time.
            callback.onAdClick("tencent",codeId);
        }

        @Override
        public void onExposed() {

        }

        @Override
        public void onRenderFail() {
            // A render failure goes to the callback, while preLoadListener hears nothing.
            callback.onError(CodeConstants.CODE_GDT_EXPRESS_FAIL, "广点通模板渲染失败", codeId);
        }

        @Override
        public void onRenderSuccess() {
            // The view exists only after rendering, so it is read here rather than at bind time.
            adView = adData.getAdView();
            if (adView != null) {
                BusLogUtils.i("广点通模板渲染成功");
                // Exposure is reported each time the view is attached to a window, not from the
                // empty onExposed, so re-attaching the view reports again.
                adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        callback.onAdShow("tencent", 1,codeId);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        BusLogUtils.i("释放广点通模板资源-preLoad");
                    }
                });

                // Filed before the caller is notified, so the ad can already be destroyed by tag
                // when the caller receives the view; put replaces any earlier entry under the same
                // tag.
                preLoadAdMap.put(tag, adData);
                // Without a preLoadListener, the rendered view is stored but delivered nowhere.
                if (preLoadListener != null) {
                    BusLogUtils.i("预加载信息流广告成功");
                    preLoadListener.onAdLoaded("tencent", adView, -1);
                }
            } else {
                callback.onError(CodeConstants.CODE_GDT_EXPRESS_FAIL, "广点通返回View对象为空", codeId);
            }
        }

        @Override
        public void onAdClosed() {
            callback.onClickAdClose("tencent");
            if (adView != null) {
                // Clears and hides whatever parent the caller placed the view in; a view that was
                // never added to a parent leaves nothing to hide.
                ViewGroup parentView = (ViewGroup) adView.getParent();
                if (parentView != null) {
                    parentView.removeAllViews();
                    parentView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Starts a self-rendered ad request; all result handling happens in SelfRenderLoadListener,
     * which receives this loader, the callback and both configs.
     */
    @Override
    public void selfRender(SelfRenderLoadAdConfig loadConfig, SelfRenderConfig selfRenderConfig, SelfRenderCallbackWrapper callback) {
        NativeUnifiedAD adManager = new NativeUnifiedAD(selfRenderConfig.activity, loadConfig.codeId,
                new SelfRenderLoadListener(this, callback, loadConfig, selfRenderConfig));
        // Requests a single ad; SelfRenderLoadListener reads only index 0.
        adManager.loadData(1);
    }
}
