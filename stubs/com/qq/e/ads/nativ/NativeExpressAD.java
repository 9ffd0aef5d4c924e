package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adstub.AdStubControl;

/**
 * Stand-in for the tencent (GDT) ad SDK's template ad loader: loadAD answers on the main looper
 * as AdStubControl says for the code id, by default with the asked number of NativeExpressADViews.
 */
public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }

    private final Context context;
    private final ADSize size;
    private final String codeId;
    private final NativeExpressADListener listener;
    public VideoOption videoOption;
    public int videoPlayPolicy;

    public NativeExpressAD(Context context, ADSize size, String codeId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void setVideoPlayPolicy(int policy) {
        videoPlayPolicy = policy;
    }

    public void loadAD(int count) {
        AdStubControl.answer(codeId, () -> {
            List<NativeExpressADView> ads = new ArrayList<>();
            // Always yields max(1, count) views, e.g. 3 for count 3 and 1 for count 0, while the
            // real SDK may return fewer when it has fewer ads to fill.
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeExpressADView(context, size, listener));
            }
            listener.onADLoaded(ads);
        }, (code, message) -> listener.onNoAD(new AdError(code, message)));
    }
}
