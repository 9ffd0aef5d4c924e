package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import adstub.AdStubControl;

/**
 * Stand-in for the tencent (GDT) ad SDK's template ad view: render() fills it with a placeholder
 * of the asked size and a close control and reports render success; its first attach reports
 * the exposure, a tap the click, the close control the close.
 */
public class NativeExpressADView extends FrameLayout {

    private final ADSize size;
    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.listener = listener;
    }

    public void render() {
        float density = getResources().getDisplayMetrics().density;
        AdStubControl.fill(this, "tencent", 0xFF2E9E5B, Math.round(size.width * density), Math.round(size.height * density), () -> {
            if (listener != null) {
                listener.onADClicked(this);
            }
        }, () -> {
            if (listener != null) {
                listener.onADExposure(this);
            }
        }, () -> {
            if (listener != null) {
                listener.onADClosed(this);
            }
        });
        listener.onRenderSuccess(this);
    }

    /** Stops reporting. */
    public void destroy() {
        listener = null;
    }
}
