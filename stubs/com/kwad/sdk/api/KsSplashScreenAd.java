package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import adstub.AdStubControl;

/**
 * Stand-in for the kuaishou ad SDK's splash ad: its view is a full-size placeholder with a skip
 * control (tag "close"). Attaching reports the show start; a click on the placeholder reports the
 * click, the skip control the skip. It never ends by itself.
 */
public class KsSplashScreenAd {

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    KsSplashScreenAd() {
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        FrameLayout frame = new FrameLayout(context);
        TextView ad = AdStubControl.placeholder(context, "kuaishou", KsFeedAd.COLOR, 0, 0);
        ad.setOnClickListener(v -> listener.onAdClicked());
        frame.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView skip = AdStubControl.closeControl(context, listener::onSkippedAd);
        skip.setText("跳过");
        frame.addView(skip);
        frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShowStart();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return frame;
    }
}
