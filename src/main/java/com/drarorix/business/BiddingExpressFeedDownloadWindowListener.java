/*
 * Registered as the privacy listener of a bidding Baidu feed ad; none of the download-dialog or
 * privacy-window events it receives is forwarded or acted on.
 */
package com.drarorix.business;

import com.baidu.mobads.sdk.api.NativeResponse;

/**
 * 百度 - bx - 模板 - 信息流下载弹框监听
 */
class BiddingExpressFeedDownloadWindowListener implements NativeResponse.AdDownloadWindowListener {

    final BiddingExpressFeedListener feedListener;

    BiddingExpressFeedDownloadWindowListener(BiddingExpressFeedListener feedListener) {

        this.feedListener = feedListener;
    }

    @Override
    public void adDownloadWindowShow() {

        // 官方下载弹框被曝光，预留监听
    }

    @Override
    public void adDownloadWindowClose() {
        // 官方下载弹框被关闭，预留监听

    }

    @Override
    public void onADPermissionShow() {
        // 官方隐私协议窗口被曝光，预留监听

    }

    @Override
    public void onADPermissionClose() {
        // 官方隐私协议窗口被关闭，预留监听

    }

    @Override
    public void onADPrivacyClick() {
        // 官方隐私协议窗口中的 "隐私协议" 被点击，预留监听
    }
}
