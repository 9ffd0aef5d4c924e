package com.drarorix.business;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

/**
 * Forwards exposure, click and error events of a bound self-render ad to the load listener's
 * callback, tagged "tencent" and the requested codeId. A null error is reported as -200.
 */
class SelfRenderEventListener implements NativeADEventListener {
    final SelfRenderLoadListener outer;

    SelfRenderEventListener(SelfRenderLoadListener outer) {
        this.outer = outer;
    }

    @Override
    public void onADExposed() {
        outer.callback.onAdShow("tencent", 1,
                outer.loadConfig.codeId);
    }

    @Override
    public void onADClicked() {
        outer.callback.onAdClick("tencent", outer.loadConfig.codeId);
    }

    @Override
    public void onADError(AdError error) {
        if (error != null) {
            outer.callback.onError(error.getErrorCode(), error.getErrorMsg(), outer.loadConfig.codeId);
        } else {
            outer.callback.onError(-200, "广点通错误对象为空",
                    outer.loadConfig.codeId);
        }
    }

    @Override
    public void onADStatusChanged() {

    }
}
