/*
 * Forwards the exposure, click and error events of a bound self-rendered ad to the callback held
 * by its SelfRenderLoadListener, tagged with that listener's code id.
 */
package com.drarorix.business;

import com.drarorix.business.constant.CodeConstants;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

class SelfRenderEventListener implements NativeADEventListener {
    final SelfRenderLoadListener loadListener;

    SelfRenderEventListener(SelfRenderLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onADExposed() {
        // Exposure is reported with 1, the same value the banner and template paths pass.
        loadListener.callback.onAdShow("tencent", 1,
                loadListener.loadConfig.codeId);
    }

    @Override
    public void onADClicked() {
        loadListener.callback.onAdClick("tencent", loadListener.loadConfig.codeId);
    }

    @Override
    public void onADError(AdError error) {
        // A null AdError is reported as CODE_GDT_AD_NULL with a fixed message instead of the SDK's
        // code and message.
        if (error != null) {
            loadListener.callback.onError(error.getErrorCode(), error.getErrorMsg(), loadListener.loadConfig.codeId);
        } else {
            loadListener.callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空",
                    loadListener.loadConfig.codeId);
        }
    }

    @Override
    public void onADStatusChanged() {

    }
}
