package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import adstub.AdStubControl;

/**
 * Stand-in for the tencent (GDT) ad SDK's banner: a view that loadAD fills with a placeholder
 * and a close control, answering on the main looper as AdStubControl says for the code id. Its
 * first attach reports the exposure, a tap the click, the close control the close.
 */
public class UnifiedBannerView extends FrameLayout {

    private final String codeId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String codeId, UnifiedBannerADListener listener) {
        super(activity);
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAD() {
        AdStubControl.answer(codeId, () -> {
            AdStubControl.fill(this, "tencent", 0xFF2E9E5B, 0, 0, () -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            }, () -> {
                if (listener != null) {
                    listener.onADExposure();
                }
            }, () -> {
                if (listener != null) {
                    listener.onADClosed();
                }
            });
            listener.onADReceive();
        }, (code, message) -> listener.onNoAD(new AdError(code, message)));
    }

    /** Stops reporting. */
    public void destroy() {
        listener = null;
    }
}
