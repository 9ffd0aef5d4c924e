/*
 * Mutable holder; splashAD is null until assigned and is shared by reference.
 */
package com.drarorix.business.splash.twice;

import com.qq.e.ads.splash.SplashAD;

/**
 * Holds the tencent splash of one second-open load so its listener can hand it on.
 */
public class TwiceHelper {
    public SplashAD splashAD;
}
