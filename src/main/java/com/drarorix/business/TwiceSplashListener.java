/*
 * Handles the splash ad load started by KsAdLoader.loadTwiceOpenScreen. Every outcome first
 * disposes the countdown passed in, then checks helper.timeout. If the countdown already completed
 * and reported its timeout, the result is dropped. A loaded ad becomes a view through getView with
 * a TwiceSplashInteractionListener and goes to the wrapper's onKsAdLoaded with the requestId.
 * Errors and a null ad go to onError with the requestId.
 */
package com.drarorix.business;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.drarorix.business.constant.CodeConstants;
import com.drarorix.business.helper.AdHelper;
import com.drarorix.business.splash.SplashLoadAdConfig;
import com.drarorix.business.splash.twice.TwiceSplashCallbackWrapper;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;

import io.reactivex.disposables.Disposable;

class TwiceSplashListener implements KsLoadManager.SplashScreenAdListener {

    final KsAdLoader loader;

    final Disposable countdown;

    final AdHelper helper;

    final TwiceSplashCallbackWrapper wrapper;

    final SplashLoadAdConfig config;

    final int requestId;

    final Activity activity;

    TwiceSplashListener(KsAdLoader loader, Disposable countdown, AdHelper helper, TwiceSplashCallbackWrapper wrapper, SplashLoadAdConfig config, int requestId, Activity activity) {
        this.loader = loader;
        this.countdown = countdown;
        this.helper = helper;
        this.wrapper = wrapper;
        this.config = config;
        this.requestId = requestId;
        this.activity = activity;
    }

    @Override
    public void onError(int code, String msg) {
        // Disposing before the timeout check keeps the countdown from sending a second, timeout
        // error after this one.
        if (this.countdown != null && !this.countdown.isDisposed()) {
            this.countdown.dispose();
        }
        if (!this.helper.timeout) {
            this.wrapper.onError(code, msg, this.config.codeId, this.requestId);
        }
    }

    @Override
    public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
        if (ksSplashScreenAd == null) {
            if (this.countdown != null && !this.countdown.isDisposed()) {
                this.countdown.dispose();
            }
            if (!this.helper.timeout) {
                this.wrapper.onError(CodeConstants.CODE_KS_AD_NULL, "快手返回广告对象为空", this.config.codeId, this.requestId);
            }
            return;
        }
        // getView runs before the timeout check, so the view and its interaction listener are
        // created even when the result is then dropped.
        final View view = ksSplashScreenAd.getView(this.activity, new TwiceSplashInteractionListener(this));
        if (this.countdown != null && !this.countdown.isDisposed()) {
            this.countdown.dispose();
        }
        if (!this.helper.timeout) {
            // config.countdown is a value from SplashLoadAdConfig and is separate from the
            // countdown Disposable field of this listener.
            this.wrapper.onKsAdLoaded(view, this.config.codeId, this.config.countdown, this.requestId);
        }
    }


    @Override
    public void onRequestResult(int adNumber) {

    }
}
