/*
 * Holds one loaded interstitial from any supported SDK, together with the price, code id,
 * priority, bottom flag and the activity needed to show it later. InteractionCallbackWrapper keeps
 * one as biddingStore and compares its price with the next queued item.
 */
package com.drarorix.business.interaction;

import android.app.Activity;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.io.Serializable;

public class InteractionStoreEntity implements Serializable {
    //插屏对象存储类
    public TTFullScreenVideoAd ttFullScreenVideoAd;
    public UnifiedInterstitialAD unifiedInterstitialAD;
    public TTNativeExpressAd ttNativeExpressAd;
    public ExpressInterstitialAd expressInterstitialAd;
    public KsInterstitialAd ksInterstitialAd;
    /**
     * Boxed, so the wrapper's price comparison unboxes it and a null price would throw
     * NullPointerException.
     */
    public Float price;
    public String type;
    public String codeId;
    public Integer priority;
    public boolean isBottom;
    public KsVideoPlayConfig ksVideoPlayConfig;
    public Activity activity;
    //当前广告代码 1老穿山甲，2新穿山甲，3广点通，4快手，5百度
    public Integer currentType;
    public static final int CSJ_OLD_CP = 1;
    public static final int CSJ_NEW_CP = 2;
    public static final int GDT_CP = 3;
    public static final int KS_CP = 4;
    public static final int BD_CP = 5;
}
