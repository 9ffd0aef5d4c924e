package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

import adstub.AdStubControl;

/**
 * Stand-in for the tencent (GDT) ad SDK's self-render ad data: an image ad (pattern type 1, or the
 * one AdStubControl.setPatternType gives) whose texts and URLs are made from its code id: title
 * "tencent ad CODE", description "stand-in ad CODE", image http://127.0.0.1/tencent/CODE/img.png,
 * icon .../icon.png. bindAdToView puts a small "tencent" mark in the container; the container's
 * first attach reports the exposure and a tap on a clickable view the click.
 */
public class NativeUnifiedADData {

    private final String codeId;
    private NativeADEventListener listener;

    NativeUnifiedADData(String codeId) {
        this.codeId = codeId;
    }

    public int getAdPatternType() {
        return AdStubControl.patternTypeFor(codeId);
    }

    public String getTitle() {
        return "tencent ad " + codeId;
    }

    public String getDesc() {
        return "stand-in ad " + codeId;
    }

    public String getImgUrl() {
        return "http://127.0.0.1/tencent/" + codeId + "/img.png";
    }

    public String getIconUrl() {
        return "http://127.0.0.1/tencent/" + codeId + "/icon.png";
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams markParams,
                             List<View> clickableViews, List<View> customClickableViews) {
        TextView mark = AdStubControl.placeholder(context, "tencent", 0xFF2E9E5B, 0, 0);
        mark.setMinHeight(0);
        container.addView(mark, markParams);
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            });
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && listener != null) {
                    shown = true;
                    listener.onADExposed();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /** Stops reporting. */
    public void destroy() {
        listener = null;
    }
}
