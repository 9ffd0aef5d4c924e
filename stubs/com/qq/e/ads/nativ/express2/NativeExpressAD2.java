package com.qq.e.ads.nativ.express2;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adstub.AdStubControl;

/**
 * Stand-in for the tencent (GDT) ad SDK's second template ad loader: loadAd answers on the main
 * looper as AdStubControl says for the code id, by default with the asked number of ad data.
 */
public class NativeExpressAD2 {

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> ads);

        void onNoAD(AdError error);
    }

    private final Context context;
    private final String codeId;
    private final AdLoadListener listener;
    /** Ad size in dp; a negative height leaves it to the ad. */
    private int width;
    private int height;
    public VideoOption2 videoOption2;

    public NativeExpressAD2(Context context, String codeId, AdLoadListener listener) {
        this.context = context;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setVideoOption2(VideoOption2 option) {
        videoOption2 = option;
    }

    public void loadAd(int count) {
        AdStubControl.answer(codeId, () -> {
            List<NativeExpressADData2> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeExpressADData2(context, width, height));
            }
            listener.onLoadSuccess(ads);
        }, (code, message) -> listener.onNoAD(new AdError(code, message)));
    }
}
