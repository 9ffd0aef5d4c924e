/*
 * Plain holder of mutable per-load ad state: a splash ad, banner view, full-screen video ad and
 * express reward video ad from the imported SDKs, plus a timeout flag and two countdown handles.
 */
package com.drarorix.business.helper;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;

import in.xiandan.countdowntimer.CountDownTimerSupport;
import io.reactivex.disposables.Disposable;

/**
 * 功能：广告公共帮助类
 */
public class AdHelper {
    public SplashAd bdSplashAd;
    public UnifiedBannerView bannerView;
    public TTFullScreenVideoAd mTTFullScreenVideoAd;
    public boolean timeout;
    public Disposable countdown;
    public CountDownTimerSupport mCountDownTimerSupport;
    public ExpressRewardVideoAD gdtRewardVideoAD;
}
