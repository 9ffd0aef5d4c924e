/*
 * Handles the result of the self-rendered ad request started by GdtAdLoader.selfRender, with no
 * countdown. On success, it wraps the caller's own view in a NativeAdContainer and passes the ad's
 * title, description and image URL, together with that container, to the callback. It then binds
 * the ad to the container and registers the detach and event listeners. Failures go straight to
 * callback.onError.
 */
package com.drarorix.business;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drarorix.business.constant.CodeConstants;
import com.drarorix.business.express.selfrender.SelfRenderCallbackWrapper;
import com.drarorix.business.express.selfrender.SelfRenderConfig;
import com.drarorix.business.express.selfrender.SelfRenderLoadAdConfig;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

class SelfRenderLoadListener implements NativeADUnifiedListener {
    final GdtAdLoader loader;
    final SelfRenderCallbackWrapper callback;
    final SelfRenderLoadAdConfig loadConfig;
    final SelfRenderConfig selfRenderConfig;

    SelfRenderLoadListener(GdtAdLoader loader, SelfRenderCallbackWrapper callback, SelfRenderLoadAdConfig loadConfig, SelfRenderConfig selfRenderConfig) {
        this.loader = loader;
        this.callback = callback;
        this.loadConfig = loadConfig;
        this.selfRenderConfig = selfRenderConfig;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        // A null or empty list, or a null first entry, is treated as no ad.
        if (list == null || list.isEmpty() || list.get(0) == null) {
            callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", loadConfig.codeId);
            return;
        }
        NativeUnifiedADData data = list.get(0);
        // Only ad pattern type 1 is handled. Any other type is released and reported as -205.
        if (data.getAdPatternType() == 1) {
            NativeAdContainer container = new NativeAdContainer(selfRenderConfig.activity);

            // selfRenderConfig.container becomes a child of the new NativeAdContainer, so it must
            // not already have a parent, or addView throws.
            container.addView(selfRenderConfig.container);
            List<View> clickableViews = new ArrayList<>();
            // The caller's view is the only clickable view registered for the ad.
            clickableViews.add(selfRenderConfig.container);
            String title = data.getTitle();
            String desc = data.getDesc();
            String imgUrl = data.getImgUrl();
            String iconUrl = data.getIconUrl();
            // The callback receives the NativeAdContainer, not the caller's view, as the thing to
            // place.
            callback.onDataLoadSuccess(title, desc, imgUrl, loadConfig.codeId, container);
            container.addOnAttachStateChangeListener(new SelfRenderAttachListener(this, data));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            data.bindAdToView(selfRenderConfig.activity, container, params, clickableViews, null);
            data.setNativeAdEventListener(new SelfRenderEventListener(this));
        } else {
            // Data of an unsupported type is destroyed at once, since no container or detach
            // listener will ever release it.
            data.destroy();
            callback.onError(-205, "广点通自渲染广告类型不支持", loadConfig.codeId);
        }
    }

    @Override
    public void onNoAD(AdError error) {
        if (error != null) {
            callback.onError(error.getErrorCode(), error.getErrorMsg(), loadConfig.codeId);
        } else {
            callback.onError(CodeConstants.CODE_GDT_AD_NULL, "广点通错误对象为空", loadConfig.codeId);
        }
    }
}
