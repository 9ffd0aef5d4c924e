/*
 * Registered as the privacy listener of a G Baidu feed ad; none of the download-dialog or
 * privacy-window events it receives is forwarded or acted on.
 */
package com.drarorix.business;

import com.baidu.mobads.sdk.api.NativeResponse;

/**
 * 百度 - G - 模板 - 信息流下载弹框监听
 */
class GExpressFeedDownloadWindowListener implements NativeResponse.AdDownloadWindowListener {

    final GExpressFeedListener feedListener;

    GExpressFeedDownloadWindowListener(GExpressFeedListener feedListener) {

        this.feedListener = feedListener;
    }

    @Override
    public void adDownloadWindowShow() {

    }

    @Override
    public void adDownloadWindowClose() {

    }

    @Override
    public void onADPermissionShow() {

    }

    @Override
    public void onADPermissionClose() {

    }

    @Override
    public void onADPrivacyClick() {

    }
}
