/*
 * Implements the ad-loading contract for one ad SDK. Each load method builds an AdSlot from its
 * load config, passes it to one shared TTAdNative, and turns the SDK's listener callbacks into
 * calls on the caller's wrapper; the ForG variants report load and render results to an IG
 * callback tagged with a requestId. checkAdNative creates the TTAdNative lazily from the first
 * non-null Activity, and the getInstance singleton then reuses it for all later requests. When
 * requestTime is set, a main-thread Flowable countdown in a per-request AdHelper races the SDK,
 * and whichever finishes second is dropped through the shared timeout flag. Loaded ads are kept in
 * maps keyed by tag, preload tag or Activity until the matching destroy method releases them.
 */
package com.drarorix.business;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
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
import com.drarorix.business.interaction.IGCSJInteractionCallback;
import com.drarorix.business.interaction.IGInteractionCallback;
import com.drarorix.business.interaction.InteractionCallbackWrapper;
import com.drarorix.business.interaction.InteractionConfig;
import com.drarorix.business.interaction.InteractionLoadAdConfig;
import com.drarorix.business.reward.RewardCallbackWrapper;
import com.drarorix.business.reward.RewardConfig;
import com.drarorix.business.reward.RewardLoadAdConfig;
import com.drarorix.business.splash.SplashLoadAdConfig;
import com.drarorix.business.splash.twice.TwiceSplashCallbackWrapper;
import com.drarorix.business.splash.twice.TwiceSplashConfig;
import com.drarorix.business.utils.BusCollectionUtils;
import com.drarorix.business.utils.BusDensityUtils;
import com.drarorix.business.utils.BusLogUtils;
import com.drarorix.business.utils.BusScreenUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Describe:穿山甲广告加载
 */
public class CsjAdLoader implements IAdLoader {

    /**
     * Created once by checkAdNative and reused by every later request. It stays null until some
     * load method is called with a non-null Activity.
     */
    private TTAdNative mTtAdNative = null;

    @Override
    public void selfRender(SelfRenderLoadAdConfig loadConfig, SelfRenderConfig selfRenderConfig, SelfRenderCallbackWrapper wrapper) {

    }

    /**
     * Private, so the only instance is the one getInstance creates and stores in mLoader.
     */
    private CsjAdLoader() {
    }

    /**
     * Holds the single instance built lazily by getInstance. Because it is static, the ad maps and
     * mTtAdNative on it are shared by every caller in the process.
     */
    private static CsjAdLoader mLoader;

    /**
     * Loads one banner, renders it into bannerConfig.container, and forwards click, show, close
     * and error events to the wrapper. An optional countdown limits how long the load may take. A
     * result that arrives after the countdown has fired is dropped instead of being shown.
     */
    @Override
    public void loadBannerAd(BannerLoadAdConfig loadConfig, BannerConfig bannerConfig, BannerCallbackWrapper wrapper) {
        BusLogUtils.i("加载Banner广告");
        // Fails with -1111 and an empty codeId only when no TTAdNative exists yet and the Activity
        // is null. Once the TTAdNative exists, a null Activity still passes this check.
        if (!checkAdNative(bannerConfig.activity)) {
            wrapper.onError(-1111, "Activity为空", "");
            return;
        }
        AdHelper adHelper = new AdHelper();
        // A value of zero or less means no timer is set, countdown stays null, and every SDK
        // result is forwarded directly.
        int requestTime = loadConfig.requestTime;
        // 如果有加载超时设置，在发起超时、广告回调时判断一下是否超时，减少超时误差
        if (requestTime > 0) {
            // Emits requestTime / 100 ticks, the first at once and then one every 100 ms, and
            // completes after the last tick. For 3000 ms that is 30 ticks at 0 to 2900 ms, so the
            // timeout fires near 2.9 s; 250 ms truncates to 2 ticks. A value from 1 to 99 gives
            // zero ticks, and the stream completes at once, so the timeout is reported
            // immediately.
            adHelper.countdown = Flowable.intervalRange(0L, requestTime / 100L, 0L, 100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            // The flag is set before the error is reported so that any later SDK
                            // callback sees it and drops its result. This keeps the wrapper from
                            // getting a timeout error and then an ad or a second error for the
                            // same request.
                            adHelper.timeout = true;
                            wrapper.onError(CodeConstants.CODE_CSJ_EXPRESS_OUT_TIME, "穿山甲加载Banner超时", loadConfig.codeId);
                        }
                    }).subscribe();
        }

        /**
         * 获得广告位数据
         */
        BusLogUtils.i("Banner合规化配置 " + loadConfig.adDownloadType);
        // The configured banner width and height are in pixels and are converted with pxToDp
        // before being passed as the accepted express size. The slot requests exactly one ad.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(BusDensityUtils.pxToDp(bannerConfig.viewWidth), BusDensityUtils.pxToDp(bannerConfig.viewHeight))
                .setDownloadType(loadConfig.adDownloadType)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // Each callback below closes over this request's adHelper, loadConfig, bannerConfig and
        // wrapper, so concurrent banner requests do not share timeout state.
        mTtAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // Registers the SDK's built-in dislike dialog for this ad in the given Activity.
            private void setDislike(ViewGroup container, Activity activity, TTNativeExpressAd ad, BannerCallbackWrapper wrapper) {
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Choosing a dislike reason clears and hides the container before the
                        // close is reported, so the caller sees an empty, gone container.
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                        wrapper.onClickAdClose("bytedance");
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            // Same timeout handshake as the countdown. With no timer the error goes straight
            // through. With a timer, the countdown is disposed so it cannot fire later, and the
            // error is forwarded only if the timeout has not already been reported.
            private void handleError(AdHelper adHelper, int errorCode, String errorMsg, BannerCallbackWrapper wrapper, String codeId) {
                if (adHelper.countdown == null) {
                    wrapper.onError(errorCode, errorMsg, codeId);
                    return;
                }
                // Disposing here stops the pending timeout. Without it, the countdown would still
                // complete and report a second error after this one.
                if (!adHelper.countdown.isDisposed()) {
                    adHelper.countdown.dispose();
                }
                if (!adHelper.timeout) {
                    wrapper.onError(errorCode, errorMsg, codeId);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // SDK load failures go through handleError so they respect the timeout state.
                handleError(adHelper, code, msg, wrapper, loadConfig.codeId);
            }

            // Attaches the interaction listener and then renders. Show, click and render failures
            // are forwarded as they happen; onRenderSuccess places the view in the container.
            private void bindAd(TTNativeExpressAd nativeAd, ViewGroup container, BannerCallbackWrapper wrapper, String codeId) {
                nativeAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        wrapper.onAdClick("bytedance", codeId);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        // The count passed with the show event is fixed at 1 because the slot
                        // requests a single ad.
                        wrapper.onAdShow("bytedance", 1, codeId);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // Render failures are forwarded directly without checking the timeout
                        // flag, because the countdown has already been disposed before bindAd
                        // runs.
                        wrapper.onError(code, msg, codeId);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        BusLogUtils.i("穿山甲返回Banner广告高度->" + height);
                        // With no container, the rendered view is discarded and no success or
                        // error is reported to the wrapper.
                        if (container == null) {
                            return;
                        }

                        // Ties the ad's lifetime to the container: when the container leaves the
                        // window, the SDK ad is destroyed. Nothing else in the banner path
                        // releases it.
                        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {

                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                                BusLogUtils.i("Banner容器移除，释放穿山甲资源");
                                if (nativeAd != null) {
                                    nativeAd.destroy();
                                }
                            }
                        });
                        // Old children are removed first, so a refreshed banner replaces the
                        // previous one rather than stacking under it. The container's existing
                        // layout params are then resized to the configured pixel size and reused
                        // for the new view.
                        container.removeAllViews();
                        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                        layoutParams.height = bannerConfig.viewHeight;
                        layoutParams.width = bannerConfig.viewWidth;
                        container.addView(view, layoutParams);
                    }
                });

                // The dislike callback is registered before render() so that it is already in
                // place when the view first becomes visible.
                setDislike(bannerConfig.container, bannerConfig.activity, nativeAd, wrapper);
                // Starts rendering; the SDK then calls exactly one of onRenderSuccess or
                // onRenderFail on the listener set above.
                nativeAd.render();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null, empty or null-headed list counts as a failure and goes through the same
                // timeout-aware path as an SDK error.
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    handleError(adHelper, CodeConstants.CODE_CSJ_AD_NULL, "穿山甲Banner对象为空", wrapper, loadConfig.codeId);
                    return;
                }

                TTNativeExpressAd ad = list.get(0);
                // Sets the carousel interval to 30000 ms. It is applied before the timeout check,
                // so it is also applied to an ad that is then dropped.
                ad.setSlideIntervalTime(30000);

                // Mirrors handleError. Without a timer the ad is bound at once; with one, the
                // countdown is cancelled and the ad is bound only if the timeout has not fired.
                if (adHelper.countdown == null) {
                    bindAd(ad, bannerConfig.container, wrapper, loadConfig.codeId);
                    return;
                }
                if (!adHelper.countdown.isDisposed()) {
                    adHelper.countdown.dispose();
                }
                if (!adHelper.timeout) {
                    bindAd(ad, bannerConfig.container, wrapper, loadConfig.codeId);
                }
            }
        });
    }

    /**
     * Loads one template feed ad. The expressConfig.tag decides the mode. With an empty tag, the
     * view is placed in expressConfig.container and destroyed when that container detaches. With a
     * tag, the ad is stored under it, and the view and its pixel height go to wrapper.onAdLoaded
     * for the caller to place.
     */
    @Override
    public void loadExpressAd(ExpressLoadAdConfig loadConfig, ExpressConfig expressConfig, ExpressCallbackWrapper wrapper) {
        BusLogUtils.i("加载穿山甲信息流模板广告");
        if (!checkAdNative(expressConfig.activity)) {
            wrapper.onError(-1111, "Activity为空", "");
            return;
        }
        AdHelper adHelper = new AdHelper();
        int requestTime = loadConfig.requestTime;
        // 如果有加载超时设置，在发起超时、广告回调时判断一下是否超时，减少超时误差
        if (requestTime > 0) {
            // Same countdown as loadBannerAd, reporting the template timeout code when it
            // completes.
            adHelper.countdown = Flowable.intervalRange(0L, requestTime / 100L, 0L, 100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            adHelper.timeout = true;
                            wrapper.onError(CodeConstants.CODE_CSJ_EXPRESS_OUT_TIME, "加载模板超时", loadConfig.codeId);
                        }
                    }).subscribe();
        }

        /**
         * 获得广告位数据
         */
        BusLogUtils.i("信息流合规化配置 " + loadConfig.adDownloadType);
        // Height 0 with a fixed width lets the SDK choose the height. The chosen height comes back
        // in onRenderSuccess. Unlike the banner, viewWidth is passed without pxToDp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressConfig.viewWidth, 0)
                .setDownloadType(loadConfig.adDownloadType)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        mTtAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // In tag mode, only the close is reported and the caller's layout is left untouched.
            // Without a tag, the container is also cleared and hidden.
            private void setDislike(ViewGroup container, Activity activity, TTNativeExpressAd ad, ExpressCallbackWrapper wrapper, String tag, AdHelper adHelper) {
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        wrapper.onClickAdClose("bytedance");
                        if (TextUtils.isEmpty(tag)) {
                            container.removeAllViews();
                            container.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            // Same timeout-aware error forwarding as the banner loader.
            private void handleError(AdHelper adHelper, int errorCode, String errorMsg, ExpressCallbackWrapper wrapper, String codeId) {
                if (adHelper.countdown == null) {
                    wrapper.onError(errorCode, errorMsg, codeId);
                    return;
                }
                if (!adHelper.countdown.isDisposed()) {
                    adHelper.countdown.dispose();
                }
                if (!adHelper.timeout) {
                    wrapper.onError(errorCode, errorMsg, codeId);
                }
            }

            @Override
            public void onError(int code, String msg) {
                handleError(adHelper, code, msg, wrapper, loadConfig.codeId);
            }

            // The tag decides who owns the view and the ad's lifetime. The adHelper parameter is
            // passed along but not read here.
            private void bindAd(TTNativeExpressAd nativeAd, ViewGroup container, ExpressCallbackWrapper wrapper, String codeId, String tag, AdHelper adHelper) {
                nativeAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        wrapper.onAdClick("bytedance", codeId);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        // Reports the request's codeId from loadConfig, which is the same value
                        // passed in as codeId.
                        wrapper.onAdShow("bytedance", 1, loadConfig.codeId);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        wrapper.onError(code, msg, codeId);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        BusLogUtils.i("穿山甲返回模板广告高度->" + height);
                        // Here a missing container is reported as error -767, unlike the banner,
                        // which stays silent.
                        if (container == null) {
                            wrapper.onError(-767, "容器为空", codeId);
                            return;
                        }

                        // Attach the detach-destroy listener only when no tag is set. Tagged ads
                        // are destroyed through destroyExpressAd instead, so destroying them here
                        // would release an ad the caller still holds.
                        if (TextUtils.isEmpty(tag)) {
                            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {

                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {
                                    // Rechecks the captured tag. The outer branch already
                                    // guarantees it is empty, so the ad is always destroyed on
                                    // detach.
                                    if (TextUtils.isEmpty(tag)) {
                                        BusLogUtils.i("模板容器移除，释放穿山甲资源");
                                        if (nativeAd != null) {
                                            nativeAd.destroy();
                                        }
                                    }
                                }
                            });
                            // The view is added first, and then the container height is set from
                            // the SDK's dp height converted to pixels. For example, a 250 dp
                            // height becomes dpToPx(250) pixels, so the container fits the
                            // rendered ad.
                            container.removeAllViews();
                            container.addView(view);
                            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                            layoutParams.height = BusDensityUtils.dpToPx(height);
                            container.setLayoutParams(layoutParams);
                        } else {
                            // In tag mode, the caller gets the view and its pixel height and must
                            // add the view to its own layout.
                            wrapper.onAdLoaded(view, BusDensityUtils.dpToPx(height));
                        }
                    }
                });

                // Uses expressConfig's container and Activity for the dislike dialog, registered
                // before rendering starts.
                setDislike(expressConfig.container, expressConfig.activity, nativeAd, wrapper, tag, adHelper);
                nativeAd.render();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    handleError(adHelper, CodeConstants.CODE_CSJ_AD_NULL, "穿山甲信息流对象为空", wrapper, loadConfig.codeId);
                    return;
                }

                TTNativeExpressAd ad = list.get(0);
                // The ad is recorded under its tag before the timeout check. An ad that arrives
                // after the timeout is still stored, and destroyExpressAd(tag) releases it.
                if (!TextUtils.isEmpty(expressConfig.tag)) {
                    List<TTNativeExpressAd> ads = ttNativeExpressAdMap.get(expressConfig.tag);
                    if (ads == null) {
                        ads = new ArrayList<>();
                        ttNativeExpressAdMap.put(expressConfig.tag, ads);
                    }
                    ads.add(ad);
                }

                // Same countdown handshake as the banner. Bind immediately when there is no timer,
                // otherwise only if the timeout has not fired.
                if (adHelper.countdown == null) {
                    bindAd(ad, expressConfig.container, wrapper, loadConfig.codeId, expressConfig.tag, adHelper);
                    return;
                }
                if (!adHelper.countdown.isDisposed()) {
                    adHelper.countdown.dispose();
                }
                if (!adHelper.timeout) {
                    bindAd(ad, expressConfig.container, wrapper, loadConfig.codeId, expressConfig.tag, adHelper);
                }
            }
        });
    }

    /**
     * Variant of loadExpressAd with no countdown. Load, render and container failures go to
     * igCallback.onFail with requestId, and success goes to igCallback.onSuccess. Clicks, shows
     * and closes still go through the wrapper. The rendered view is never added to a container
     * here.
     */
    public void loadExpressAdForG(ExpressLoadAdConfig loadConfig, ExpressConfig expressConfig, ExpressCallbackWrapper wrapper, int requestId, IGExpressCallback igCallback) {
        if (!checkAdNative(expressConfig.activity)) {
            igCallback.onFail(-1111, "Activity为空", "", requestId);
            return;
        }
        AdHelper adHelper = new AdHelper();
        // Same slot as loadExpressAd. loadConfig.requestTime is ignored here, and adHelper is
        // created but never given a countdown.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressConfig.viewWidth, 0)
                .setDownloadType(loadConfig.adDownloadType)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        mTtAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            private void setDislike(ViewGroup container, Activity activity, TTNativeExpressAd ad, ExpressCallbackWrapper wrapper, String tag) {
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        wrapper.onClickAdClose("bytedance");
                        if (TextUtils.isEmpty(tag)) {
                            container.removeAllViews();
                            container.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            // Every failure in this variant carries the requestId back, so the IG caller can match
            // it to the request that produced it.
            private void reportError(int errorCode, String errorMsg, String codeId) {
                igCallback.onFail(errorCode, errorMsg, codeId, requestId);
            }

            @Override
            public void onError(int code, String msg) {
                reportError(code, msg, loadConfig.codeId);
            }

            private void bindAd(TTNativeExpressAd nativeAd, ViewGroup container, ExpressCallbackWrapper wrapper, String codeId, String tag) {
                nativeAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        wrapper.onAdClick("bytedance", codeId);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        wrapper.onAdShow("bytedance", 1, loadConfig.codeId);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // Render failures go to the IG callback rather than the wrapper, so the
                        // caller learns of them through the same channel as load failures.
                        igCallback.onFail(code, msg, codeId, requestId);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // As in loadExpressAd, a null container is reported as failure -767.
                        if (container == null) {
                            igCallback.onFail(-767, "容器为空", loadConfig.codeId, requestId);
                            return;
                        }

                        // With an empty tag, the ad is destroyed when expressConfig.container
                        // detaches, even though this method does not add the view to it. With a
                        // tag, release is left to destroyExpressAd.
                        if (TextUtils.isEmpty(tag)) {
                            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {

                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {
                                    if (TextUtils.isEmpty(tag)) {
                                        if (nativeAd != null) {
                                            nativeAd.destroy();
                                        }
                                    }
                                }
                            });
                        }

                        // Success hands back the view and its height converted from dp to pixels
                        // together with requestId; the caller decides where to place it.
                        igCallback.onSuccess(view, BusDensityUtils.dpToPx(height), requestId);

                    }
                });

                setDislike(expressConfig.container, expressConfig.activity, nativeAd, wrapper, tag);
                nativeAd.render();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    reportError(CodeConstants.CODE_CSJ_AD_NULL, "穿山甲信息流对象为空", loadConfig.codeId);
                    return;
                }

                TTNativeExpressAd ad = list.get(0);
                // Stores tagged ads exactly as loadExpressAd does, so destroyExpressAd(tag)
                // releases ads from both methods.
                if (!TextUtils.isEmpty(expressConfig.tag)) {
                    List<TTNativeExpressAd> ads = ttNativeExpressAdMap.get(expressConfig.tag);
                    if (ads == null) {
                        ads = new ArrayList<>();
                        ttNativeExpressAdMap.put(expressConfig.tag, ads);
                    }
                    ads.add(ad);
                }

                // Binds unconditionally, because there is no timeout state to check.
                bindAd(ad, expressConfig.container, wrapper, loadConfig.codeId, expressConfig.tag);

            }
        });
    }

    /**
     * Loads one draw-style template ad and reports it through wrapper.onAdLoadSuccess with the
     * SDK's rendered width and height. There is no timeout timer. Each loaded ad is recorded
     * against its Activity for destroyDrawExpressAd.
     */
    @Override
    public void loadDrawExpressAd(DrawLoadAdConfig loadConfig, DrawConfig drawConfig, DrawCallbackWrapper wrapper) {
        BusLogUtils.i("加载穿山甲draw广告");
        if (!checkAdNative(drawConfig.activity)) {
            wrapper.onError(-1111, "Activity为空", "");
            return;
        }
        /**
         * 获得广告位数据
         */
        BusLogUtils.i("Draw合规化配置 " + loadConfig.adDownloadType);
        // The configured width and height are in pixels and are converted to dp for the accepted
        // express size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(BusDensityUtils.pxToDp(drawConfig.width), BusDensityUtils.pxToDp(drawConfig.height))
                .setDownloadType(loadConfig.adDownloadType)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        mTtAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                // With no timer, SDK errors are forwarded as they arrive.
                wrapper.onError(code, msg, loadConfig.codeId);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

                // An invalid list or a null first item is reported as -111, so the wrapper always
                // gets a result even when the SDK returns no usable ad.
                if (!BusCollectionUtils.isValid(list) || list.get(0) == null) {
                    // 穿山甲没返回广告对象时，手动调用
                    wrapper.onError(-111, "穿山甲返回对象异常", loadConfig.codeId);
                    return;
                }

                TTNativeExpressAd ad = list.get(0);
                // The ad is listed under its Activity before rendering, so destroyDrawExpressAd
                // releases it even if rendering later fails.
                List<TTNativeExpressAd> ads = drawAdMap.get(drawConfig.activity);
                if (ads == null) {
                    ads = new ArrayList<>();
                    drawAdMap.put(drawConfig.activity, ads);
                }
                ads.add(ad);

                // Draw ads are not placed into any container here. The wrapper receives the
                // rendered view and is responsible for showing it.
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        wrapper.onAdClick("bytedance", loadConfig.codeId);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        wrapper.onAdShow("bytedance", 1, loadConfig.codeId);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        wrapper.onError(code, msg, loadConfig.codeId);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Width and height are passed through as the SDK reports them, with no
                        // dp-to-pixel conversion.
                        wrapper.onAdLoadSuccess(view, width, height);
                    }
                });
                // Rendering starts only after the listener is attached, so no render result can be
                // missed.
                ad.render();
            }
        });
    }

    /**
     * Lazy singleton with double-checked locking on the class. The second null check stops two
     * threads that both saw null from each creating an instance.
     */
    public static CsjAdLoader getInstance() {
        if (mLoader == null) {
            synchronized (CsjAdLoader.class) {
                if (mLoader == null) {
                    mLoader = new CsjAdLoader();
                }
            }
        }
        return mLoader;
    }

    /**
     * Template interstitial ads from both loadInteractionAd and loadInteractionAdForG, grouped by
     * the Activity that requested them. destroyInteractionAd releases and removes one Activity's
     * list.
     */
    Map<Activity, List<TTNativeExpressAd>> interactionExpressAdMap = new HashMap<>();

    /**
     * Loads a template interstitial and shows it in interactionConfig.activity as soon as it
     * renders. An optional countdown drops results that arrive after the interstitial timeout has
     * been reported.
     */
    @Override
    public void loadInteractionAd(InteractionLoadAdConfig loadConfig, InteractionConfig interactionConfig, InteractionCallbackWrapper wrapper) {
        BusLogUtils.i("加载穿山甲插屏");
        if (!checkAdNative(interactionConfig.activity)) {
            wrapper.onError(-1111, "Activity为空", "");
            return;
        }

        AdHelper adHelper = new AdHelper();
        int requestTime = loadConfig.requestTime;
        // 如果有加载超时设置，在发起超时、广告回调时判断一下是否超时，减少超时误差
        if (requestTime > 0) {
            // Same countdown as the other loaders; completion reports the interstitial timeout
            // code.
            adHelper.countdown = Flowable.intervalRange(0L, requestTime / 100L, 0L, 100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            adHelper.timeout = true;
                            wrapper.onError(CodeConstants.CODE_CSJ_CHA_PING_OUT_TIME, "加载插屏超时", loadConfig.codeId);
                        }
                    }).subscribe();
        }
        // A square slot sized to the screen's shorter side in dp minus 60. For example, if pxToDp
        // of the shorter side gives 360, the slot asks for 300 × 300 dp.
        float width = BusDensityUtils.pxToDp(Math.min(BusScreenUtils.getScreenWidth(), BusScreenUtils.getScreenHeight())) - 60;
        float height = width;

        /**
         * 获得广告位数据
         */
        BusLogUtils.i("老插屏合规化配置 " + loadConfig.adDownloadType);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setDownloadType(loadConfig.adDownloadType)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        //请求插屏广告
        mTtAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // Same timeout-aware error forwarding as the other loaders, applied to interstitial
            // failures.
            private void handleError(AdHelper adHelper, int errorCode, String errorMsg, InteractionCallbackWrapper wrapper, String codeId) {
                if (adHelper.countdown == null) {
                    wrapper.onError(errorCode, errorMsg, codeId);
                    return;
                }
                if (!adHelper.countdown.isDisposed()) {
                    adHelper.countdown.dispose();
                }
                if (!adHelper.timeout) {
                    wrapper.onError(errorCode, errorMsg, codeId);
                }
            }

            @Override
            public void onError(int code, String msg) {
                handleError(adHelper, code, msg, wrapper, loadConfig.codeId);
            }

            // Sets the listener and renders. On a successful render the ad is shown immediately,
            // so loading and showing happen in one step.
            private void bindAd(TTNativeExpressAd ad, InteractionConfig interactionConfig, InteractionCallbackWrapper wrapper) {
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        wrapper.onAdClick("bytedance", loadConfig.codeId);
                    }

                    // Left empty because the show is reported from onRenderSuccess right after
                    // showInteractionExpressAd is called.
                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        wrapper.onError(code, msg, loadConfig.codeId);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //返回view的宽高 单位 dp
                        ad.showInteractionExpressAd(interactionConfig.activity);
                        // The show is reported when showInteractionExpressAd is called, not when
                        // the SDK confirms the ad is visible.
                        wrapper.onAdShow("bytedance", 1, loadConfig.codeId);
                    }
                });
                ad.render();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    handleError(adHelper, CodeConstants.CODE_CSJ_AD_NULL, "穿山甲插屏对象为空", wrapper, loadConfig.codeId);
                    return;
                }

                // Recorded per Activity before the timeout check, so even a dropped ad can be
                // released by destroyInteractionAd.
                List<TTNativeExpressAd> ads = interactionExpressAdMap.get(interactionConfig.activity);
                TTNativeExpressAd ad = list.get(0);
                if (ads == null) {
                    ads = new ArrayList<>();
                    interactionExpressAdMap.put(interactionConfig.activity, ads);
                }
                ads.add(ad);

                // Same handshake as the other loaders. The ad is only rendered, and so shown, if
                // the timeout has not fired.
                if (adHelper.countdown == null) {
                    bindAd(ad, interactionConfig, wrapper);
                    return;
                }
                if (!adHelper.countdown.isDisposed()) {
                    adHelper.countdown.dispose();
                }
                if (!adHelper.timeout) {
                    bindAd(ad, interactionConfig, wrapper);
                }
            }
        });
    }

    /**
     * Loads a template interstitial without a timer or display. The rendered ad is handed to
     * callback.onOldCpSuccess with requestId for the caller to show later, and failures go to
     * igCallback.onFail.
     */
    public void loadInteractionAdForG(InteractionLoadAdConfig loadConfig, InteractionConfig interactionConfig, InteractionCallbackWrapper wrapper, int requestId, IGCSJInteractionCallback igCallback) {
        if (!checkAdNative(interactionConfig.activity)) {
            igCallback.onFail(-1111, "Activity为空", "", requestId);
            return;
        }
        // Same square size as loadInteractionAd: the shorter screen side in dp minus 60, used for
        // both width and height.
        float width = BusDensityUtils.pxToDp(Math.min(BusScreenUtils.getScreenWidth(), BusScreenUtils.getScreenHeight())) - 60;
        float height = width;

        /**
         * 获得广告位数据
         */
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setDownloadType(loadConfig.adDownloadType)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        //请求插屏广告
        mTtAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            // Unlike loadInteractionAd, onAdShow here reports the show when the SDK signals it,
            // because showing is left to the caller.
            private void bindAd(TTNativeExpressAd ad, InteractionCallbackWrapper wrapper, IGCSJInteractionCallback callback) {
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        wrapper.onAdClick("bytedance", loadConfig.codeId);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        wrapper.onAdShow("bytedance", 1, loadConfig.codeId);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        callback.onFail(code, msg, loadConfig.codeId, requestId);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        //返回view的宽高 单位 dp
                        callback.onOldCpSuccess(ad, requestId);
                    }
                });
                ad.render();
            }

            // Failures carry requestId and the slot's codeId back to the IG callback.
            private void reportError(int errorCode, String errorMsg) {
                igCallback.onFail(errorCode, errorMsg, loadConfig.codeId, requestId);
            }

            @Override
            public void onError(int code, String msg) {
                reportError(code, msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    reportError(CodeConstants.CODE_CSJ_AD_NULL, "穿山甲插屏对象为空");
                    return;
                }

                // Shares interactionExpressAdMap with loadInteractionAd, so one
                // destroyInteractionAd call releases ads from both paths.
                List<TTNativeExpressAd> ads = interactionExpressAdMap.get(interactionConfig.activity);
                TTNativeExpressAd ad = list.get(0);
                if (ads == null) {
                    ads = new ArrayList<>();
                    interactionExpressAdMap.put(interactionConfig.activity, ads);
                }
                ads.add(ad);
                // Binds straight away; this variant has no countdown to consult.
                bindAd(ad, wrapper, igCallback);
            }
        });
    }

    /**
     * Template feed ads loaded with a non-empty tag, from loadExpressAd and loadExpressAdForG.
     * destroyExpressAd releases a whole tag's list at once.
     */
    Map<String, List<TTNativeExpressAd>> ttNativeExpressAdMap = new HashMap<>();

    /**
     * Returns true whenever a TTAdNative exists. It is created only once, using the Activity's
     * application context, so it does not hold a reference to that Activity.
     */
    private boolean checkAdNative(Activity activity) {
        if (mTtAdNative == null && activity != null) {
            mTtAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        }
        return mTtAdNative != null;
    }

    /**
     * 开屏
     */
    @Override
    public void loadTwiceOpenScreen(SplashLoadAdConfig loadConfig, TwiceSplashConfig twiceConfig, TwiceSplashCallbackWrapper wrapper, int requestId) {
        // Loads a splash ad for a second-splash flow. The SDK's own timeout comes from
        // requestTime, so no Flowable countdown is used. Every result is tagged with requestId so
        // the wrapper can tell which of several requests it belongs to.
        BusLogUtils.i("二次开屏-加载穿山甲开屏-" + loadConfig.codeId);
        if (!checkAdNative(twiceConfig.activity)) {
            wrapper.onError(-1111, "Activity为空", "", requestId);
            return;
        }
        BusLogUtils.i("开屏合规化配置 " + loadConfig.kpClickArea + " -> " + loadConfig.adDownloadType);
        // The image size is taken from the container's configured width and height, and
        // kpClickArea chooses the splash button type.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(twiceConfig.containerWidth, twiceConfig.containerHeight)
                .setSplashButtonType(loadConfig.kpClickArea)
                .setDownloadType(loadConfig.adDownloadType)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // requestTime is passed as the SDK's load timeout; if it expires, the SDK calls onTimeout
        // below.
        mTtAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int errorCode, String msg) {
                wrapper.onError(errorCode, msg, loadConfig.codeId, requestId);
            }

            @Override
            public void onTimeout() {
                // The SDK timeout is reported with its own code, separate from the Flowable-based
                // timeout codes used elsewhere.
                wrapper.onError(CodeConstants.CODE_CSJ_AD_TIMEOUT, "穿山甲获取广告超时", loadConfig.codeId, requestId);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad is reported as CODE_CSJ_AD_NULL instead of being passed on as a view.
                if (ad != null) {
                    View view = ad.getSplashView();
                    // The listener is attached before the view is handed to the wrapper, so no
                    // click or skip event is lost once the view is displayed.
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            wrapper.onAdClick("bytedance", loadConfig.codeId);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onAdSkip() {
                            wrapper.onAdSkip("bytedance");
                        }

                        @Override
                        public void onAdTimeOver() {
                            // A countdown end from a splash that is no longer on screen is
                            // ignored. Only the request whose id matches wrapper.curShowCnt may
                            // end the current splash.
                            if (requestId != wrapper.curShowCnt) {
                                BusLogUtils.e("穿山甲返回超时，但此时显示的不是对应View");
                                return;
                            }
                            wrapper.onAdTimeOver("bytedance");
                        }
                    });
                    // Passes the splash view, codeId, configured countdown and requestId to the
                    // wrapper, which is responsible for displaying the view.
                    wrapper.onCsjAdLoaded(view, loadConfig.codeId, loadConfig.countdown, requestId);
                } else {
                    wrapper.onError(CodeConstants.CODE_CSJ_AD_NULL, "穿山甲返回广告对象为空", loadConfig.codeId, requestId);
                }
            }
        }, loadConfig.requestTime);
    }

    /**
     * Draw ads grouped by the Activity that requested them. destroyDrawExpressAd releases and
     * removes one Activity's list.
     */
    Map<Activity, List<TTNativeExpressAd>> drawAdMap = new HashMap<>();

    /**
     * The most recent preloaded template ad for each preload tag, filled after a successful render
     * in preLoadExpressAd and cleared by destroyPreExpressAd.
     */
    public Map<String, TTNativeExpressAd> preLoadAdMap = new HashMap<>();

    /**
     * 预加载信息流广告
     *
     * @param loadConfig
     * @param expressConfig
     * @param wrapper
     */
    @Override
    public void preLoadExpressAd(ExpressLoadAdConfig loadConfig, ExpressConfig expressConfig, ExpressCallbackWrapper wrapper) {
        // Preloads one template feed ad without placing it anywhere. After render, the view and
        // its pixel height go to expressConfig.preLoadListener, and the ad is kept under
        // preLoadTag until destroyPreExpressAd. An optional countdown guards the load as in
        // loadExpressAd.
        BusLogUtils.i("预加载信息流广告");
        if (!checkAdNative(expressConfig.activity)) {
            wrapper.onError(-1111, "Activity为空", "");
            return;
        }
        AdHelper adHelper = new AdHelper();
        int requestTime = loadConfig.requestTime;
        // 如果有加载超时设置，在发起超时、广告回调时判断一下是否超时，减少超时误差
        if (requestTime > 0) {
            // Same countdown as loadExpressAd, reporting the template timeout code when it
            // completes.
            adHelper.countdown = Flowable.intervalRange(0L, requestTime / 100L, 0L, 100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            adHelper.timeout = true;
                            wrapper.onError(CodeConstants.CODE_CSJ_EXPRESS_OUT_TIME, "加载模板超时", loadConfig.codeId);
                        }
                    }).subscribe();
        }

        /**
         * 获得广告位数据
         */
        BusLogUtils.i("信息流预加载合规化配置 " + loadConfig.adDownloadType);
        // Same slot as loadExpressAd except for the PRELOAD load type.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressConfig.viewWidth, 0)
                .setDownloadType(loadConfig.adDownloadType)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        mTtAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // The container is not known at load time, so the dislike handler finds it later as
            // the view's parent when a reason is selected.
            final void setDislike(Activity activity, TTNativeExpressAd ad, ExpressCallbackWrapper wrapper, View view) {
                //使用默认模板中默认dislike弹出样式
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        wrapper.onClickAdClose("bytedance");
                        // If the view has not been attached to a parent yet, only the close is
                        // reported.
                        ViewGroup viewGroup = (ViewGroup) view.getParent();
                        if (viewGroup != null) {
                            viewGroup.removeAllViews();
                            viewGroup.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            // Timeout-aware error forwarding, identical to the other loaders.
            private void handleError(AdHelper adHelper, int errorCode, String errorMsg, ExpressCallbackWrapper wrapper, String codeId) {
                if (adHelper.countdown == null) {
                    wrapper.onError(errorCode, errorMsg, codeId);
                    return;
                }
                if (!adHelper.countdown.isDisposed()) {
                    adHelper.countdown.dispose();
                }
                if (!adHelper.timeout) {
                    wrapper.onError(errorCode, errorMsg, codeId);
                }
            }

            @Override
            public void onError(int code, String msg) {
                handleError(adHelper, code, msg, wrapper, loadConfig.codeId);
            }

            // Binding only renders and stores the ad. Showing is reported later, when the caller
            // attaches the view to a window.
            private void bindAd(TTNativeExpressAd nativeAd, ExpressCallbackWrapper wrapper, String codeId) {
                nativeAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        wrapper.onAdClick("bytedance", codeId);
                    }

                    // Left empty; the show is reported from the attach listener below instead.
                    @Override
                    public void onAdShow(View view, int i) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        wrapper.onError(code, msg, codeId);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        BusLogUtils.i("穿山甲返回模板广告高度->" + height);
                        // The show is reported each time the view is attached to a window, so
                        // re-attaching the same preloaded view reports it again.
                        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                wrapper.onAdShow("bytedance", 1, codeId);
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                                // Detaching only logs. The ad is not destroyed here;
                                // destroyPreExpressAd releases it.
                                BusLogUtils.i("模板容器移除，释放穿山甲资源-preload");
                            }
                        });

                        // Registers the dislike handler after rendering, because it needs the
                        // rendered view to find its parent.
                        setDislike(expressConfig.activity, nativeAd, wrapper, view);
                        // Keyed by expressConfig.preLoadTag, not by codeId.
                        preLoadAdMap.put(expressConfig.preLoadTag, nativeAd);
                        // Without a preload listener, the rendered ad is still stored under its
                        // tag, but nothing is told that it is ready.
                        if (expressConfig.preLoadListener != null) {
                            BusLogUtils.i("预加载信息流广告成功");
                            expressConfig.preLoadListener.onAdLoaded("bytedance", view, BusDensityUtils.dpToPx(height));
                        }
                    }
                });

                nativeAd.render();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty or null result goes through the timeout-aware error path.
                if (list == null || list.isEmpty() || list.get(0) == null) {
                    handleError(adHelper, CodeConstants.CODE_CSJ_AD_NULL, "穿山甲信息流对象为空", wrapper, loadConfig.codeId);
                    return;
                }

                TTNativeExpressAd ad = list.get(0);
                // Same handshake as the other loaders. Render only when there is no timer, or when
                // the timeout has not fired yet.
                if (adHelper.countdown == null) {
                    bindAd(ad, wrapper, loadConfig.codeId);
                    return;
                }
                if (!adHelper.countdown.isDisposed()) {
                    adHelper.countdown.dispose();
                }
                if (!adHelper.timeout) {
                    bindAd(ad, wrapper, loadConfig.codeId);
                }
            }
        });
    }

    /**
     * Destroys every ad stored under the tag and then removes the entry, so a second call for the
     * same tag does nothing.
     */
    @Override
    public void destroyExpressAd(String tag) {
        // Any exception from destroy is caught and printed, so releasing ads never throws to the
        // caller.
        try {
            if (ttNativeExpressAdMap != null) {
                List<TTNativeExpressAd> ads = ttNativeExpressAdMap.get(tag);
                if (ads != null) {
                    for (TTNativeExpressAd ad : ads) {
                        BusLogUtils.i("释放穿山甲模板广告资源");
                        ad.destroy();
                    }
                }
                // The entry is removed even if the list was missing, so an unknown tag is
                // harmless.
                ttNativeExpressAdMap.remove(tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the preloaded ad stored under the tag, if any, and removes the entry.
     */
    @Override
    public void destroyPreExpressAd(String preLoadTag) {
        try {
            if (preLoadAdMap != null) {
                TTNativeExpressAd ad = preLoadAdMap.get(preLoadTag);
                if (ad != null) {
                    BusLogUtils.i("释放穿山甲模板广告资源-preLoad");
                    ad.destroy();
                }
                // Removing the entry means a later showing flow cannot reach the destroyed ad
                // through preLoadAdMap.
                preLoadAdMap.remove(preLoadTag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys every draw ad recorded for the Activity, skipping null entries, and then drops the
     * Activity's entry.
     */
    @Override
    public void destroyDrawExpressAd(Activity activity) {
        try {
            if (drawAdMap != null) {
                List<TTNativeExpressAd> ads = drawAdMap.get(activity);
                if (ads != null) {
                    for (TTNativeExpressAd ad : ads) {
                        BusLogUtils.i("释放穿山甲draw资源");
                        if (ad != null) {
                            ad.destroy();
                        }
                    }
                }
                // The Activity key is removed even if it had no list, so repeated calls are
                // harmless.
                drawAdMap.remove(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys every template interstitial recorded for the Activity and removes its entry,
     * covering ads from both loadInteractionAd variants.
     */
    @Override
    public void destroyInteractionAd(Activity activity) {
        try {
            if (interactionExpressAdMap != null) {
                List<TTNativeExpressAd> ads = interactionExpressAdMap.get(activity);
                if (ads != null) {
                    // Logs once per Activity, not once per ad, before destroying the list.
                    BusLogUtils.ig("释放穿山甲插屏资源");
                    for (TTNativeExpressAd ad : ads) {
                        ad.destroy();
                    }
                }
                interactionExpressAdMap.remove(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a full-screen video interstitial and shows it in interactionConfig.activity once the
     * SDK reports it cached. An optional countdown drops the ad if it becomes ready after the
     * timeout has been reported.
     */
    @Override
    public void loadInteractionAdNew(InteractionLoadAdConfig loadConfig, InteractionConfig interactionConfig, InteractionCallbackWrapper wrapper) {
        if (!checkAdNative(interactionConfig.activity)) {
            wrapper.onError(-1111, "Activity为空", "");
            return;
        }
        AdHelper adHelper = new AdHelper();
        int requestTime = loadConfig.requestTime;
        // 如果有加载超时设置，在发起超时、广告回调时判断一下是否超时，减少超时误差
        if (requestTime > 0) {
            // Same countdown as the other loaders; completion reports the new-interstitial timeout
            // code.
            adHelper.countdown = Flowable.intervalRange(0L, requestTime / 100L, 0L, 100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            adHelper.timeout = true;
                            wrapper.onError(CodeConstants.CODE_CSJ_CHA_PING_OUT_TIME, "加载新插屏超时", loadConfig.codeId);
                        }
                    }).subscribe();
        }

        BusLogUtils.i("新插屏合规化配置 " + loadConfig.adDownloadType);
        // Uses a 1 × 1 express size and orientation 1 with the download type from the load config.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setExpressViewAcceptedSize(1, 1)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .setDownloadType(loadConfig.adDownloadType)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        mTtAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            // Timeout-aware error forwarding, identical to the other loaders.
            private void handleError(AdHelper adHelper, int errorCode, String errorMsg, InteractionCallbackWrapper wrapper, String codeId) {
                if (adHelper.countdown == null) {
                    wrapper.onError(errorCode, errorMsg, codeId);
                    return;
                }
                if (!adHelper.countdown.isDisposed()) {
                    adHelper.countdown.dispose();
                }
                if (!adHelper.timeout) {
                    wrapper.onError(errorCode, errorMsg, codeId);
                }
            }

            @Override
            public void onError(int code, String msg) {
                handleError(adHelper, code, msg, wrapper, loadConfig.codeId);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The ad is parked on adHelper rather than shown, so the cached callback can show
                // it once its media is ready.
                adHelper.mTTFullScreenVideoAd = ad;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    // Left empty; the show is reported right after showFullScreenVideoAd is called
                    // in onFullScreenVideoCached.
                    @Override
                    public void onAdShow() {

                    }


                    @Override
                    public void onAdVideoBarClick() {
                        wrapper.onAdClick("bytedance", loadConfig.codeId);
                    }


                    @Override
                    public void onAdClose() {
                        // Closing the interstitial is reported through the wrapper's close
                        // callback.
                        wrapper.onClickAdClose("bytedance");
                    }


                    @Override
                    public void onVideoComplete() {
                    }


                    @Override
                    public void onSkippedVideo() {

                    }
                });

            }

            // The timeout handshake runs here rather than on load. The time until the video is
            // cached therefore counts against requestTime, and the ad is shown only after caching.
            @Override
            public void onFullScreenVideoCached() {
                if (adHelper.mTTFullScreenVideoAd != null) {
                    if (adHelper.countdown == null) {
                        adHelper.mTTFullScreenVideoAd.showFullScreenVideoAd(interactionConfig.activity);
                        wrapper.onAdShow("bytedance", 1, loadConfig.codeId);
                        // Clearing the parked ad means a repeated cached callback cannot show the
                        // same ad twice.
                        adHelper.mTTFullScreenVideoAd = null;
                        return;
                    }
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        adHelper.mTTFullScreenVideoAd.showFullScreenVideoAd(interactionConfig.activity);
                        wrapper.onAdShow("bytedance", 1, loadConfig.codeId);
                        adHelper.mTTFullScreenVideoAd = null;
                    }
                    // After a timeout, the parked ad is neither shown nor cleared, and no further
                    // error is reported.
                    return;
                }
                // Reached only if the cached callback comes without a prior load callback, and
                // reported as CODE_CSJ_AD_NULL.
                handleError(adHelper, CodeConstants.CODE_CSJ_AD_NULL, "fullScreen对象为空", wrapper, loadConfig.codeId);
            }

            // Left empty; the no-argument overload above handles caching.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd mTTFullScreenVideoAd) {
            }
        });

    }

    /**
     * Loads a full-screen video interstitial without a timer. When cached, it is handed to
     * igCallback.onNewCpSuccess with requestId for the caller to show, and load failures go to
     * igCallback.onFail.
     */
    public void loadInteractionAdNewForG(InteractionLoadAdConfig loadConfig, InteractionConfig interactionConfig, InteractionCallbackWrapper wrapper, int requestId, IGCSJInteractionCallback igCallback) {

        if (!checkAdNative(interactionConfig.activity)) {
            igCallback.onFail(-1111, "Activity为空", "", requestId);
            return;
        }
        AdHelper adHelper = new AdHelper();
        // Same slot as loadInteractionAdNew. requestTime is ignored here because there is no
        // countdown.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setExpressViewAcceptedSize(1, 1)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .setDownloadType(loadConfig.adDownloadType)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        mTtAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            // Tags every failure with requestId so the IG caller can match it to its request.
            private void reportError(int errorCode, String errorMsg, IGInteractionCallback igCsjInteractionCallback, String codeId) {
                igCsjInteractionCallback.onFail(errorCode, errorMsg, codeId, requestId);
            }

            @Override
            public void onError(int code, String msg) {
                reportError(code, msg, igCallback, loadConfig.codeId);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                adHelper.mTTFullScreenVideoAd = ad;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        // Here the show is reported when the SDK signals it, because the caller
                        // decides when to show the ad.
                        wrapper.onAdShow("bytedance", 1, loadConfig.codeId);
                    }


                    @Override
                    public void onAdVideoBarClick() {
                        wrapper.onAdClick("bytedance", loadConfig.codeId);
                    }


                    @Override
                    public void onAdClose() {
                        wrapper.onClickAdClose("bytedance");
                    }


                    @Override
                    public void onVideoComplete() {
                    }


                    @Override
                    public void onSkippedVideo() {

                    }
                });

            }

            // Success is reported only once the video is cached, so the caller receives an ad that
            // is ready to play.
            @Override
            public void onFullScreenVideoCached() {
                if (adHelper.mTTFullScreenVideoAd != null) {
                    // The parked ad is not cleared. It goes to the caller, which owns it from this
                    // point on.
                    igCallback.onNewCpSuccess(adHelper.mTTFullScreenVideoAd, requestId);
                    return;
                }
                reportError(CodeConstants.CODE_CSJ_AD_NULL, "fullScreen对象为空", igCallback, loadConfig.codeId);
            }

            // Left empty; the no-argument overload above delivers the ad.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd mTTFullScreenVideoAd) {
            }
        });
    }

    /**
     * 一次性加载并展示
     *
     * @param loadConfig
     * @param rewardConfig
     * @param wrapper
     */
    @Override
    public void loadRewardVideoAndShow(RewardLoadAdConfig loadConfig, RewardConfig rewardConfig, RewardCallbackWrapper wrapper) {
        // Loads a full-screen video for the reward flow and shows it as soon as the load callback
        // arrives, without waiting for caching. An optional countdown drops an ad that arrives
        // after the reward timeout has been reported.
        if (!checkAdNative(rewardConfig.activity)) {
            wrapper.onError(-1111, "Activity为空", "");
            return;
        }
        AdHelper adHelper = new AdHelper();
        BusLogUtils.i("实时加载穿山甲激励视频");
        int requestTime = loadConfig.requestTime;
        // 如果有加载超时设置，在发起超时、广告回调时判断一下是否超时，减少超时误差
        if (requestTime > 0) {
            // Same countdown as the other loaders; completion reports the reward timeout code.
            adHelper.countdown = Flowable.intervalRange(0L, requestTime / 100L, 0L, 100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            adHelper.timeout = true;
                            wrapper.onError(CodeConstants.CODE_CSJ_REWARD_OUT_TIME, "加载激励视频超时", loadConfig.codeId);
                        }
                    }).subscribe();
        }
        // Unlike the other slots, this one sets no download type and adds an image size of 1080 ×
        // 1920 to the 1 × 1 express size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(1, 1)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        mTtAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            // Reports success, attaches the interaction listener, and then shows. This order means
            // the listener is in place before any show or close event.
            private void showAd(TTFullScreenVideoAd ad, RewardCallbackWrapper wrapper, RewardConfig rewardConfig, String codeId) {
                // The wrapper hears the load succeeded before the video is shown.
                wrapper.getAdSuccess();
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // The show is reported with -1 as the count, where the other loaders pass
                        // 1.
                        wrapper.onAdShow("bytedance", -1, codeId);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        wrapper.onAdClick("bytedance", loadConfig.codeId);
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onAdClose() {
                        wrapper.onClickAdClose("bytedance");
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // Shown in rewardConfig.activity straight away; nothing keeps the ad for a later
                // showing.
                ad.showFullScreenVideoAd(rewardConfig.activity);
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Any exception while checking or disposing the countdown still ends in an error
                // report, so the wrapper is not left waiting.
                try {
                    if (adHelper.countdown == null) {
                        wrapper.onError(errorCode, msg, loadConfig.codeId);
                        return;
                    }
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        wrapper.onError(errorCode, msg, loadConfig.codeId);
                    }
                } catch (Exception e) {
                    // This fallback reports the error even if the timeout has already fired.
                    wrapper.onError(errorCode, msg, loadConfig.codeId);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

                // Same handshake as the other loaders. A failure while showing is turned into
                // error -101 instead of escaping to the SDK.
                try {
                    if (adHelper.countdown == null) {
                        showAd(ad, wrapper, rewardConfig, loadConfig.codeId);
                        return;
                    }
                    if (!adHelper.countdown.isDisposed()) {
                        adHelper.countdown.dispose();
                    }
                    if (!adHelper.timeout) {
                        showAd(ad, wrapper, rewardConfig, loadConfig.codeId);
                    }
                } catch (Exception e) {
                    wrapper.onError(-101, "发生异常", loadConfig.codeId);
                }

            }

            // Both cached callbacks are unused, because the ad is shown straight from
            // onFullScreenVideoAdLoad.
            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }

        });
    }

    /**
     * 预加载激励视频
     *
     * @param loadConfig
     * @param rewardConfig
     * @param rewardWrapper
     */
    @Override
    public void preLoadRewardVideo(RewardLoadAdConfig loadConfig, RewardConfig rewardConfig, RewardCallbackWrapper rewardWrapper) {
        // Loads a full-screen video with the PRELOAD type and parks it on the wrapper for
        // showPreLoadRewardVideo. No timer is used and nothing is shown yet.
        BusLogUtils.i("预加载穿山甲激励视频");
        if (!checkAdNative(rewardConfig.activity)) {
            rewardWrapper.onError(-1111, "Activity为空", "");
            return;
        }
        // Same slot as loadRewardVideoAndShow except for the PRELOAD load type.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadConfig.codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(1, 1)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        mTtAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int errorCode, String msg) {
                rewardWrapper.onError(errorCode, msg, loadConfig.codeId);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttRewardVideoAd) {
                // Stores the ad on the wrapper, which is where showPreLoadRewardVideo later reads
                // it.
                rewardWrapper.ttRewardVideoAd = ttRewardVideoAd;
                if (rewardWrapper != null) {
                    rewardWrapper.getPreAdSuccess();
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }

        });
    }

    /**
     * 显示预加载回来的广告
     *
     * @param activity
     * @param codeId
     * @param rewardWrapper
     */
    @Override
    public void showPreLoadRewardVideo(Activity activity, String codeId, RewardCallbackWrapper rewardWrapper) {
        // Shows the ad parked by preLoadRewardVideo, if any; otherwise the wrapper is told through
        // showPreLoadError.
        if (rewardWrapper.ttRewardVideoAd != null) {
            BusLogUtils.i("显示预加载的穿山甲激励视频");
            // The interaction listener is attached here, at show time rather than at preload, so
            // the events go to the wrapper used for this showing.
            rewardWrapper.ttRewardVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (rewardWrapper != null) {
                        rewardWrapper.onAdShow("bytedance", -1, codeId);
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    if (rewardWrapper != null) {
                        rewardWrapper.onAdClick("bytedance", codeId);
                    }
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onAdClose() {
                    if (rewardWrapper != null) {
                        rewardWrapper.onClickAdClose("bytedance");
                    }
                }

                @Override
                public void onSkippedVideo() {

                }
            });
            // Shows in the Activity passed to this method, which may differ from the one used for
            // preloading.
            rewardWrapper.ttRewardVideoAd.showFullScreenVideoAd(activity);
            // Clearing the field makes each preloaded ad show once; a second call without a new
            // preload takes the error branch.
            rewardWrapper.ttRewardVideoAd = null;
        } else {
            if (rewardWrapper != null) {
                // Reached when nothing is parked, either because the preload failed or because the
                // ad was already shown.
                rewardWrapper.showPreLoadError();
            }
        }
    }
}
