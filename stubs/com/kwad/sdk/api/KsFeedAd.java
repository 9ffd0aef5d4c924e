package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import adstub.AdStubControl;

/**
 * Stand-in for the kuaishou ad SDK's feed ad: its view is a placeholder of the requested width
 * with a close control (tag "close"); attaching reports the show (once), a click on the
 * placeholder the click, the close control the dislike.
 */
public class KsFeedAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    static final int COLOR = Color.rgb(230, 81, 0);

    private final int width;
    private AdInteractionListener listener;
    private View view;
    private boolean shown;

    KsFeedAd(int width) {
        this.width = width;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (view != null) {
            return view;
        }
        FrameLayout frame = new FrameLayout(context);
        TextView ad = AdStubControl.placeholder(context, "kuaishou", COLOR, width, 0);
        ad.setOnClickListener(v -> listener.onAdClicked());
        frame.addView(ad);
        frame.addView(AdStubControl.closeControl(context, () -> listener.onDislikeClicked()));
        frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    listener.onAdShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view = frame;
        return view;
    }
}
