package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adstub.AdStubControl;

/**
 * Stand-in for the tencent (GDT) ad SDK's self-render ad loader: loadData answers on the main
 * looper as AdStubControl says for the code id, by default with the asked number of ad data.
 */
public class NativeUnifiedAD {

    private final String codeId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String codeId, NativeADUnifiedListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadData(int count) {
        AdStubControl.answer(codeId, () -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeUnifiedADData(codeId));
            }
            listener.onADLoaded(ads);
        }, (code, message) -> listener.onNoAD(new AdError(code, message)));
    }
}
