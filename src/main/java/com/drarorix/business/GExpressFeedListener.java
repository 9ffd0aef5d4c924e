/*
 * Receives the Baidu feed result for a G request and builds a FeedNativeView from the first
 * response. It returns the view, its scaled height and the request's position to callback without
 * placing it in a container. Failures, including an empty result and a later exposure failure from
 * the interaction listener, go through reportFail, which also carries position. No countdown
 * guards this path. The dislike, interaction and privacy listeners it creates read their state
 * from this instance.
 */
package com.drarorix.business;

import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.StyleParams;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.drarorix.business.constant.CodeConstants;
import com.drarorix.business.express.ExpressCallbackWrapper;
import com.drarorix.business.express.ExpressConfig;
import com.drarorix.business.express.ExpressLoadAdConfig;
import com.drarorix.business.express.IGExpressCallback;
import com.drarorix.business.utils.BusDensityUtils;

import java.util.List;

/**
 * 百度 - G - 模板 - 信息流监听
 */
class GExpressFeedListener implements BaiduNativeManager.FeedAdListener {

    final BdAdLoader loader;

    final ExpressLoadAdConfig loadConfig;
    final ExpressConfig expressConfig;
    final ExpressCallbackWrapper wrapper;
    final IGExpressCallback callback;
    /**
     * Holds the requestId given to BdAdLoader. Every success and failure carries it back to
     * callback.
     */
    final int position;

    GExpressFeedListener(BdAdLoader loader, ExpressLoadAdConfig loadConfig, ExpressConfig expressConfig, ExpressCallbackWrapper wrapper, IGExpressCallback callback, int position) {
        this.loader = loader;
        this.loadConfig = loadConfig;
        this.expressConfig = expressConfig;
        this.wrapper = wrapper;
        this.callback = callback;
        this.position = position;
    }

    /**
     * The single failure exit, so every failure carries the same position the request started
     * with.
     */
    final void reportFail(int statusCode, String message, String codeId) {

        callback.onFail(statusCode, message, codeId, position);
    }

    @Override
    public void onNativeLoad(List<NativeResponse> nativeResponses) {


        // Only the first response is used; a null list, an empty list or a null first element is
        // reported as CODE_BD_EXPRESS_NULL.
        if (nativeResponses != null && nativeResponses.size() > 0 && nativeResponses.get(0) != null) {

            renderFeedView(nativeResponses.get(0));

        } else {

            reportFail(CodeConstants.CODE_BD_EXPRESS_NULL, "百度对象为空", loadConfig.codeId);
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
        xAdNativeResponse.setAdDislikeListener(new GExpressFeedDislikeListener(this));

        // 设置广告数据
        feedNativeView.setAdData(xAdNativeResponse);

        StyleParams styleParams = new StyleParams.Builder()
                .setShowDialogFrame(false)
                .setRegionClick(false)
                .setShowDownloadInfo(false)
                .build();

        feedNativeView.changeViewLayoutParams(styleParams);

        // 交互监听
        response.registerViewForInteraction(expressConfig.container, new GExpressFeedInteractionListener(this));

        // 隐私政策监听
        response.setAdPrivacyListener(new GExpressFeedDownloadWindowListener(this));

        // The container size the SDK reports is used only as an aspect ratio for the height below.
        int width = feedNativeView.getAdContainerWidth();
        int height = feedNativeView.getAdContainerHeight();

        // For example, dpToPx(viewWidth) 1080 with an ad of 720 by 400 gives 1080 / 720 * 400 =
        // 600. The 1.0f keeps the division in float so it does not truncate to 1.
        int newHeight = (int) (1.0f * BusDensityUtils.dpToPx(expressConfig.viewWidth) / width * height);

        // Position takes the slot that the bidding listener fills with the ECPM level.
        callback.onSuccess(feedNativeView, newHeight, position);

    }

    @Override
    public void onNoAd(int errorCode, String message) {

        // No-ad and native failure both pass the SDK's code and message on, tagged with position.
        reportFail(errorCode, message, loadConfig.codeId);
    }

    @Override
    public void onNativeFail(int errorCode, String message) {

        reportFail(errorCode, message, loadConfig.codeId);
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
