package com.drarorix.business;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.StyleParams;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.drarorix.business.express.ExpressCallbackWrapper;
import com.drarorix.business.express.ExpressConfig;
import com.drarorix.business.express.ExpressLoadAdConfig;
import com.drarorix.business.helper.AdHelper;
import com.drarorix.business.utils.BusDensityUtils;
import com.drarorix.business.utils.BusLogUtils;

import java.util.List;

/**
 * 百度 - 模板 - 信息流监听
 */
class ExpressFeedListener implements BaiduNativeManager.FeedAdListener {

    /**
     * Shares the AdHelper created in BdAdLoader.loadExpressAd. The dislike, interaction and
     * privacy listeners reach the wrapper, the configs and reportError through this object.
     */
    final BdAdLoader loader;
    final AdHelper helper;
    final ExpressCallbackWrapper wrapper;
    final ExpressLoadAdConfig loadConfig;
    final ExpressConfig expressConfig;

    ExpressFeedListener(BdAdLoader loader, AdHelper helper, ExpressCallbackWrapper wrapper, ExpressLoadAdConfig loadConfig, ExpressConfig expressConfig) {

        this.loader = loader;
        this.helper = helper;
        this.wrapper = wrapper;
        this.loadConfig = loadConfig;
        this.expressConfig = expressConfig;
    }

    final void reportError(AdHelper helper, int statusCode, String message, ExpressCallbackWrapper wrapper, String codeId) {

        // With no countdown there is no time limit, so the error goes straight out. Otherwise the
        // countdown is stopped, and the error is dropped if the timeout already reached the
        // wrapper, so the wrapper sees one error.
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


        // Only the first response is used. A null or empty list, or a null first item, is reported
        // as -405.
        if (nativeResponses != null && nativeResponses.size() > 0 && nativeResponses.get(0) != null) {

            NativeResponse response = nativeResponses.get(0);

            // Without a countdown the view is rendered at once. After a timeout the ad is
            // discarded without any further callback.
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

            reportError(helper, -405, "百度对象为空", wrapper, loadConfig.codeId);
        }
    }

    private void renderFeedView(NativeResponse response) {
        FeedNativeView feedNativeView = new FeedNativeView(expressConfig.activity);
        if (feedNativeView.getParent() != null) {
            ((ViewGroup) (feedNativeView.getParent())).removeView(feedNativeView);
        }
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

        // Scales the SDK's height to the requested width and keeps the aspect ratio. For example,
        // a 1080 px target with a 600x300 ad gives 1080 / 600 * 300 = 540. A width of 0 makes the
        // float division non-finite before the int cast.
        int newHeight = (int) (1.0f * BusDensityUtils.dpToPx(expressConfig.viewWidth) / width * height);

        // With an empty tag, this class fills the container and sets its height. With a tag, the
        // wrapper receives the view and the height and places them itself.
        if (TextUtils.isEmpty(expressConfig.tag)) {
            expressConfig.container.removeAllViews();
            expressConfig.container.addView(feedNativeView);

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
}
