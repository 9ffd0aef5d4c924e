package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import adstub.AdStubControl;

/**
 * Stand-in for the tencent (GDT) ad SDK's splash ad: fetchAdOnly answers on the main looper as
 * AdStubControl says for the code id (loaded ads expire an hour later); showAd puts a placeholder
 * with a close control into the container and reports it present and exposed; a tap reports the
 * click, the close control the dismissal.
 */
public class SplashAD {

    private final Activity activity;
    private final String codeId;
    private final SplashADListener listener;
    /**
     * Only stored here, whereas the SDK uses it to limit how long a fetch may take.
     */
    public final int fetchDelay;

    public SplashAD(Activity activity, String codeId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAdOnly() {
        AdStubControl.answer(codeId, () -> listener.onADLoaded(System.currentTimeMillis() + 3600_000L),
                (code, message) -> listener.onNoAD(new AdError(code, message)));
    }

    /**
     * Never calls onADTick, unlike the SDK, which counts down and dismisses on its own.
     */
    public void showAd(ViewGroup container) {
        FrameLayout view = AdStubControl.fill(new FrameLayout(activity), "tencent", 0xFF2E9E5B, 0, 0,
                listener::onADClicked, () -> {
                }, listener::onADDismissed);
        view.getChildAt(0).setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        listener.onADPresent();
        listener.onADExposure();
    }
}
