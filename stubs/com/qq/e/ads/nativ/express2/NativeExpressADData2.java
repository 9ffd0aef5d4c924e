package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import adstub.AdStubControl;

/**
 * Stand-in for the tencent (GDT) ad SDK's second template ad: render() makes its view, a
 * placeholder of the asked size with a close control, and reports render success; the view's
 * first attach reports the exposure, a tap the click, the close control the close.
 */
public class NativeExpressADData2 {

    private final Context context;
    private final int width;
    private final int height;
    private AdEventListener listener;
    private View view;

    NativeExpressADData2(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void render() {
        float density = context.getResources().getDisplayMetrics().density;
        view = AdStubControl.fill(new FrameLayout(context), "tencent", 0xFF2E9E5B,
                Math.round(width * density), Math.round(height * density), () -> {
                    if (listener != null) {
                        listener.onClick();
                    }
                }, () -> {
                    if (listener != null) {
                        listener.onExposed();
                    }
                }, () -> {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                });
        if (listener != null) {
            listener.onRenderSuccess();
        }
    }

    public View getAdView() {
        return view;
    }

    /** Stops reporting. */
    public void destroy() {
        listener = null;
    }
}
