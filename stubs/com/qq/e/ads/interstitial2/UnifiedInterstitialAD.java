package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import adstub.AdStubControl;

/**
 * Stand-in for the tencent (GDT) ad SDK's interstitial: loadAD answers on the main looper as
 * AdStubControl says for the code id; show() puts a placeholder over the activity with a close
 * control and reports it opened and exposed; a tap on it reports the click; closing (its control
 * or close()) reports the close.
 */
public class UnifiedInterstitialAD {

    private final Activity activity;
    private final String codeId;
    private UnifiedInterstitialADListener listener;
    private Dialog dialog;
    public VideoOption videoOption;
    public int videoPlayPolicy;

    public UnifiedInterstitialAD(Activity activity, String codeId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void setVideoPlayPolicy(int policy) {
        videoPlayPolicy = policy;
    }

    public void loadAD() {
        AdStubControl.answer(codeId, () -> {
            if (listener != null) {
                listener.onADReceive();
            }
        }, (code, message) -> {
            if (listener != null) {
                listener.onNoAD(new AdError(code, message));
            }
        });
    }

    public void show() {
        View view = AdStubControl.placeholder(activity, "tencent", 0xFF2E9E5B, 0, 0);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onADClicked();
            }
        });
        dialog = AdStubControl.showOverlay(activity, view, this::closed);
        if (listener != null) {
            listener.onADOpened();
            listener.onADExposure();
        }
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            closed();
        }
    }

    private void closed() {
        dialog = null;
        if (listener != null) {
            listener.onADClosed();
        }
    }

    /** Stops reporting. */
    public void destroy() {
        listener = null;
    }
}
