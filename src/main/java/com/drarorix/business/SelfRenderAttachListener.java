/*
 * Destroys a self-rendered ad's data when the view it listens on leaves its window;
 * SelfRenderLoadListener registers it on the NativeAdContainer it builds.
 */
package com.drarorix.business;

import android.view.View;

import com.drarorix.business.utils.BusLogUtils;
import com.qq.e.ads.nativ.NativeUnifiedADData;

class SelfRenderAttachListener implements View.OnAttachStateChangeListener {
    final SelfRenderLoadListener loadListener;
    final NativeUnifiedADData adData;

    SelfRenderAttachListener(SelfRenderLoadListener loadListener, NativeUnifiedADData adData) {
        this.loadListener = loadListener;
        this.adData = adData;
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    /**
     * Attaching does nothing; detaching alone releases the ad data.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        BusLogUtils.i("释放自渲染的资源");
        if (adData != null) {
            adData.destroy();
        }
    }
}
