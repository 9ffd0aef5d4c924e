package com.qq.e.ads.nativ.express2;

/**
 * Stand-in for the tencent (GDT) ad SDK's event listener of a NativeExpressADData2.
 */
public interface AdEventListener {
    void onClick();

    void onExposed();

    void onRenderSuccess();

    void onRenderFail();

    void onAdClosed();
}
