/*
 * Registered as the privacy listener of a plain Baidu feed ad in ExpressFeedListener; its
 * download-dialog and privacy-window callbacks forward nothing, so these events end here.
 */
package com.drarorix.business;

import com.baidu.mobads.sdk.api.NativeResponse;

/**
 * 百度 - 模板 - 信息流下载弹框监听
 */
class ExpressFeedDownloadWindowListener implements NativeResponse.AdDownloadWindowListener {

    final ExpressFeedListener feedListener;

    ExpressFeedDownloadWindowListener(ExpressFeedListener feedListener) {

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
