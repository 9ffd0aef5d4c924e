package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.widget.TextView;

import adstub.AdStubControl;

/**
 * Stand-in for the baidu ad SDK's interstitial: load() answers later on the main looper (or as
 * AdStubControl says for the slot id); show() puts a placeholder over the activity
 * (AdStubControl.showOverlay) and reports the exposure; a click on it reports the click, its close
 * control the close.
 */
public class ExpressInterstitialAd {

    private final Activity activity;
    private final String codeId;
    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Activity activity, String codeId) {
        this.activity = activity;
        this.codeId = codeId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        // onNoAd is never called here because every failure goes to onAdFailed, while the Baidu
        // SDK reports an empty fill through onNoAd.
        AdStubControl.answer(codeId, () -> listener.onADLoaded(), (code, message) -> listener.onAdFailed(code, message));
    }

    public void show() {
        TextView ad = AdStubControl.placeholder(activity, "baidu", FeedNativeView.COLOR, 0, 0);
        ad.setOnClickListener(v -> listener.onAdClick());
        AdStubControl.showOverlay(activity, ad, () -> listener.onAdClose());
        listener.onADExposed();
    }

    /** The eCPM a run set for this slot id (AdStubControl.setEcpm), "0" by default. */
    public String getECPMLevel() {
        return String.valueOf(AdStubControl.ecpmFor(codeId, 0));
    }
}
