/*
 * Receives the Baidu feed result for a bidding request and builds a FeedNativeView from the first
 * response. It hands the view, its scaled height and the ECPM level to the bidding callback
 * without placing it in any container. Every failure, including an empty result and a later
 * exposure failure, goes through reportBiddingFail. The dislike, interaction and privacy listeners
 * it creates keep a reference to this instance and read its wrapper and configs. No countdown
 * guards this path.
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
import com.drarorix.business.express.IBiddingExpressCallback;
import com.drarorix.business.utils.BusDensityUtils;

import java.util.List;

/**
 * 百度 - bx - 模板 - 信息流监听
 */
class BiddingExpressFeedListener implements BaiduNativeManager.FeedAdListener {

    final BdAdLoader loader;

    final ExpressLoadAdConfig loadConfig;
    final ExpressConfig expressConfig;
    final ExpressCallbackWrapper wrapper;
    final IBiddingExpressCallback callback;

    BiddingExpressFeedListener(BdAdLoader loader, ExpressLoadAdConfig loadConfig, ExpressConfig expressConfig, ExpressCallbackWrapper wrapper, IBiddingExpressCallback callback) {
        this.loader = loader;
        this.loadConfig = loadConfig;
        this.expressConfig = expressConfig;
        this.wrapper = wrapper;
        this.callback = callback;
    }

    /**
     * The single failure exit, shared with the interaction listener; codeId is passed through as
     * given.
     */
    final void reportBiddingFail(int statusCode, String message, String codeId) {

        callback.onFail(statusCode, message, codeId);
    }

    @Override
    public void onNativeLoad(List<NativeResponse> nativeResponses) {


        // Only the first response is used; a null list, an empty list or a null first element is
        // reported as CODE_BD_EXPRESS_NULL.
        if (nativeResponses != null && nativeResponses.size() > 0 && nativeResponses.get(0) != null) {

            renderFeedView(nativeResponses.get(0));

        } else {

            reportBiddingFail(CodeConstants.CODE_BD_EXPRESS_NULL, "百度对象为空", loadConfig.codeId);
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
        xAdNativeResponse.setAdDislikeListener(new BiddingExpressFeedDislikeListener(this));

        // 设置广告数据
        feedNativeView.setAdData(xAdNativeResponse);

        StyleParams styleParams = new StyleParams.Builder()
                .setShowDialogFrame(false)
                .setRegionClick(false)
                .setShowDownloadInfo(false)
                .build();

        feedNativeView.changeViewLayoutParams(styleParams);

        // 交互监听
        response.registerViewForInteraction(expressConfig.container, new BiddingExpressFeedInteractionListener(this));

        // 隐私政策监听
        response.setAdPrivacyListener(new BiddingExpressFeedDownloadWindowListener(this));

        // The container size the SDK reports is used only as an aspect ratio for the height below.
        int width = feedNativeView.getAdContainerWidth();
        int height = feedNativeView.getAdContainerHeight();


        // Scales the ad to the configured width. For example, dpToPx(viewWidth) 1080 with an ad of
        // 720 by 400 gives 1080 / 720 * 400 = 600. The 1.0f keeps the division in float; in int
        // math 1080 / 720 would be 1.
        int newHeight = (int) (1.0f * BusDensityUtils.dpToPx(expressConfig.viewWidth) / width * height);

        // The response's ECPM level is passed on unchanged.
        callback.onSuccess(feedNativeView, newHeight, response.getECPMLevel());

    }

    @Override
    public void onNoAd(int errorCode, String message) {

        reportBiddingFail(errorCode, message, loadConfig.codeId);
    }

    @Override
    public void onNativeFail(int errorCode, String message) {

        reportBiddingFail(errorCode, message, loadConfig.codeId);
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
