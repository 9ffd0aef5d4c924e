package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import adstub.AdStubControl;

/**
 * Stand-in for the tencent (GDT) ad SDK's reward video: loadAD answers on the main looper as
 * AdStubControl says for the code id; showAD puts a placeholder over the activity with a close
 * control and reports the show and exposure; a tap on it reports the click, its close the close.
 * It is valid to show once it has loaded and until it is shown.
 */
public class ExpressRewardVideoAD {

    private final String codeId;
    private final ExpressRewardVideoAdListener listener;
    private boolean loaded;
    private boolean shown;
    public boolean volumeOn;

    public ExpressRewardVideoAD(Context context, String codeId, ExpressRewardVideoAdListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public void loadAD() {
        AdStubControl.answer(codeId, () -> {
            loaded = true;
            listener.onAdLoaded();
        }, (code, message) -> listener.onError(new AdError(code, message)));
    }

    public VideoAdValidity checkValidity() {
        return shown ? VideoAdValidity.SHOWN : loaded ? VideoAdValidity.VALID : VideoAdValidity.NOT_LOADED;
    }

    /**
     * Never reports onVideoCached, onReward or onVideoComplete, unlike the SDK, which reports them
     * as the video caches and plays through.
     */
    public void showAD(Activity activity) {
        shown = true;
        View view = AdStubControl.placeholder(activity, "tencent", 0xFF2E9E5B, 0, 0);
        view.setOnClickListener(v -> listener.onClick());
        AdStubControl.showOverlay(activity, view, listener::onClose);
        listener.onShow();
        listener.onExpose();
    }
}
