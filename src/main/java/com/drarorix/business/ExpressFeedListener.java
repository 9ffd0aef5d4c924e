/*
 * Receives feed results from two SDKs: Baidu through the BdAdLoader constructor and Ks through the
 * KsAdLoader constructor. It turns the first returned ad into a view. Each result first checks the
 * shared AdHelper: with no countdown it is used directly; otherwise the countdown is disposed, and
 * the result is used only if no timeout was reported. With an empty expressConfig.tag the view is
 * placed into expressConfig.container here; otherwise it goes to wrapper.onAdLoaded. Failures,
 * including those from the listeners it creates, go through reportError.
 */
package com.drarorix.business;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.StyleParams;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.drarorix.business.constant.CodeConstants;
import com.drarorix.business.express.ExpressCallbackWrapper;
import com.drarorix.business.express.ExpressConfig;
import com.drarorix.business.express.ExpressLoadAdConfig;
import com.drarorix.business.helper.AdHelper;
import com.drarorix.business.utils.BusDensityUtils;
import com.drarorix.business.utils.BusLogUtils;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

/**
 * 百度 - 模板 - 信息流监听
 * 信息流广告加载回调 (快手: KsAdLoader.loadExpressAd)
 *
 */
class ExpressFeedListener implements BaiduNativeManager.FeedAdListener, KsLoadManager.FeedAdListener {

    /**
     * Typed as IAdLoader so that either constructor's loader type fits.
     */
    final IAdLoader loader;
    final AdHelper helper;
    final ExpressCallbackWrapper wrapper;
    final ExpressLoadAdConfig loadConfig;
    final ExpressConfig expressConfig;

    /**
     * Always the same object as loadConfig; Baidu code reads loadConfig and Ks code reads config.
     */
    final ExpressLoadAdConfig config;

    /**
     * The Activity for the Ks feed view. The Baidu constructor copies expressConfig.activity here,
     * and the Baidu rendering reads expressConfig.activity directly.
     */
    final Activity activity;

    ExpressFeedListener(BdAdLoader loader, AdHelper helper, ExpressCallbackWrapper wrapper, ExpressLoadAdConfig loadConfig, ExpressConfig expressConfig) {

        this.loader = loader;
        this.helper = helper;
        this.wrapper = wrapper;
        this.loadConfig = loadConfig;
        this.expressConfig = expressConfig;
        this.config = loadConfig;
        this.activity = expressConfig.activity;
    }

    ExpressFeedListener(KsAdLoader loader, AdHelper helper, ExpressCallbackWrapper wrapper, ExpressLoadAdConfig config, Activity activity, ExpressConfig expressConfig) {
        this.loader = loader;
        this.helper = helper;
        this.wrapper = wrapper;
        this.config = config;
        this.activity = activity;
        this.expressConfig = expressConfig;
        this.loadConfig = config;
    }

    /**
     * Callers pass the helper and wrapper fields. Disposing a running countdown stops it from
     * sending a timeout error later. If the countdown already completed, timeout is true and this
     * error is dropped, so the caller sees either the timeout or the failure.
     */
    final void reportError(AdHelper helper, int statusCode, String message, ExpressCallbackWrapper wrapper, String codeId) {

        if (helper.countdown == null) {
            wrapper.onError(statusCode, message, codeId);
        } else {
            if (!helper.countdown.isDisposed()) {
                helper.countdown.dispose();
            }
            if (!helper.timeout) {
                wrapper.onError(statusCode, message, codeId);
            }
        }
    }

    @Override
    public void onNativeLoad(List<NativeResponse> nativeResponses) {


        // Only the first response is used; a null list, an empty list or a null first element is
        // reported as CODE_BD_EXPRESS_NULL.
        if (nativeResponses != null && nativeResponses.size() > 0 && nativeResponses.get(0) != null) {

            NativeResponse response = nativeResponses.get(0);

            // Example with requestTime 3000: a response at 1200 ms finds the countdown running, so
            // the countdown is disposed and the view rendered. A response at 3500 ms finds timeout
            // true and is dropped, because CODE_BD_EXPRESS_OUT_TIME was already sent.
            if (helper.countdown == null) {
                renderFeedView(response);
            } else {
                if (!helper.countdown.isDisposed()) {
                    helper.countdown.dispose();
                }
                if (!helper.timeout) {
                    renderFeedView(response);
                }
            }

        } else {

            reportError(helper, CodeConstants.CODE_BD_EXPRESS_NULL, "百度对象为空", wrapper, loadConfig.codeId);
        }
    }

    private void renderFeedView(NativeResponse response) {
        FeedNativeView feedNativeView = new FeedNativeView(expressConfig.activity);
        if (feedNativeView.getParent() != null) {
            ((ViewGroup) (feedNativeView.getParent())).removeView(feedNativeView);
        }
        // The cast throws ClassCastException if the SDK returns a different NativeResponse type.
        XAdNativeResponse xAdNativeResponse = (XAdNativeResponse) response;

        // 关闭事件
        xAdNativeResponse.setAdDislikeListener(new ExpressFeedDislikeListener(this));

        // 设置广告数据
        feedNativeView.setAdData(xAdNativeResponse);

        StyleParams styleParams = new StyleParams.Builder()
                .setShowDialogFrame(false)
                .setRegionClick(false)
                .setShowDownloadInfo(false)
                .build();

        feedNativeView.changeViewLayoutParams(styleParams);

        // 交互监听
        response.registerViewForInteraction(expressConfig.container, new ExpressFeedInteractionListener(this));

        // 隐私政策监听
        response.setAdPrivacyListener(new ExpressFeedDownloadWindowListener(this));

        int width = feedNativeView.getAdContainerWidth();
        int height = feedNativeView.getAdContainerHeight();

        BusLogUtils.i("百度返回的信息流广告宽度" + width);
        BusLogUtils.i("百度返回的信息流广告高度" + height);

        // Scales the ad to the configured width. For example, dpToPx(viewWidth) 1080 with an ad of
        // 720 by 300 gives 1080 / 720 * 300 = 450. The 1.0f keeps the division in float; in int
        // math it would give 300.
        int newHeight = (int) (1.0f * BusDensityUtils.dpToPx(expressConfig.viewWidth) / width * height);

        // With an empty tag this class owns the container: it replaces the children and sizes the
        // container to newHeight.
        if (TextUtils.isEmpty(expressConfig.tag)) {
            expressConfig.container.removeAllViews();
            expressConfig.container.addView(feedNativeView);

            // The height is written into the container's current LayoutParams and set back,
            // because setLayoutParams is what requests a new layout.
            ViewGroup.LayoutParams layoutParams = expressConfig.container.getLayoutParams();
            layoutParams.height = newHeight;
            expressConfig.container.setLayoutParams(layoutParams);
        } else {
            // 交由callback回调去做
            wrapper.onAdLoaded(feedNativeView, newHeight);
        }
    }

    @Override
    public void onNoAd(int errorCode, String message) {

        // No-ad and native failure both pass the SDK's own code and message through the countdown
        // rule.
        reportError(helper, errorCode, message, wrapper, loadConfig.codeId);
    }

    @Override
    public void onNativeFail(int errorCode, String message) {

        reportError(helper, errorCode, message, wrapper, loadConfig.codeId);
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

    /**
     * With no container, nothing is bound and the load fails with -567. An empty tag means this
     * code owns the container: old children are removed, the ad is added, and its height is copied
     * once laid out. A non-empty tag hands the view to wrapper.onAdLoaded for the caller to place.
     */
    private void bindFeedView(KsFeedAd ksFeedAd, View view) {
        String tag = this.expressConfig.tag;
        ViewGroup viewGroup = this.expressConfig.container;
        if (viewGroup == null) {
            reportError(this.helper, -567, "容器为空", this.wrapper, this.config.codeId);
            return;
        }

        ksFeedAd.setAdInteractionListener(new ExpressInteractionListener(this, tag, viewGroup));
        if (TextUtils.isEmpty(tag)) {
            viewGroup.removeAllViews();
            viewGroup.addView(view);
            view.post(new ExpressLayoutRunnable(this, view, viewGroup));
            return;
        }
        // Unlike the Baidu path, no height is computed here, and -1 is passed as the height.
        this.wrapper.onAdLoaded(view, -1);
    }

    @Override
    public void onError(int code, String msg) {
        // Ks load errors follow the same countdown rule as Baidu failures.
        reportError(this.helper, code, msg, this.wrapper, this.config.codeId);
    }

    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
        // Only the first KsFeedAd is used; a null or empty list, or a null first item, fails with
        // -1111.
        if (adList != null && adList.size() >= 1 && adList.get(0) != null) {
            KsFeedAd ksFeedAd = adList.get(0);
            // The view is built from the Activity given to the Ks constructor; a null view fails
            // with -1111 and its own message.
            final View feedView = ksFeedAd.getFeedView(this.activity);

            if (feedView != null) {
                // Same rule as onNativeLoad: bind now, or dispose the countdown and bind only if
                // no timeout was reported.
                if (this.helper.countdown == null) {
                    bindFeedView(ksFeedAd, feedView);
                } else {
                    if (!this.helper.countdown.isDisposed()) {
                        this.helper.countdown.dispose();
                    }
                    if (!this.helper.timeout) {
                        bindFeedView(ksFeedAd, feedView);
                    }
                }
            } else {
                reportError(this.helper, -1111, "快手返回广告View对象为空", this.wrapper, this.config.codeId);
            }
        } else {
            reportError(this.helper, -1111, "快手返回对象为空", this.wrapper, this.config.codeId);
        }
    }
}
