package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import adstub.AdStubControl;

/**
 * Stand-in for the baidu ad SDK's feed ad view: a placeholder of the ad's own size
 * (AD_WIDTH x AD_HEIGHT px) with a close control (tag "close"), showing the data given to
 * setAdData.
 */
public class FeedNativeView extends FrameLayout {

    public static final int AD_WIDTH = 600;
    public static final int AD_HEIGHT = 300;
    static final int COLOR = Color.rgb(41, 50, 225);

    private XAdNativeResponse response;
    private boolean exposed;
    public StyleParams styleParams;

    public FeedNativeView(Context context) {
        super(context);
    }

    public void setAdData(XAdNativeResponse response) {
        this.response = response;
        removeAllViews();
        TextView ad = AdStubControl.placeholder(getContext(), "baidu", COLOR, 0, 0);
        ad.setOnClickListener(v -> response.interactionListener.onAdClick());
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(AdStubControl.closeControl(getContext(), () -> response.dislikeListener.onDislikeClick()));
    }

    public void changeViewLayoutParams(StyleParams styleParams) {
        this.styleParams = styleParams;
    }

    public int getAdContainerWidth() {
        return AD_WIDTH;
    }

    public int getAdContainerHeight() {
        return AD_HEIGHT;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (response != null && !exposed) {
            exposed = true;
            response.interactionListener.onADExposed();
        }
    }
}
