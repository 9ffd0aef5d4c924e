/*
 * Sets the container's height to the ad view's current height so the two match. getHeight returns
 * 0 before the view has been laid out, which would collapse the container to zero height.
 */
package com.drarorix.business;

import android.view.View;
import android.view.ViewGroup;

/**
 * 让容器高度与广告View一致
 */
class ExpressLayoutRunnable implements Runnable {

    final ExpressFeedListener feedListener;
    final View view;
    final ViewGroup container;

    ExpressLayoutRunnable(ExpressFeedListener feedListener, View view, ViewGroup viewGroup) {
        this.feedListener = feedListener;
        this.view = view;
        this.container = viewGroup;
    }

    @Override
    public void run() {
        int height = this.view.getHeight();
        ViewGroup.LayoutParams layoutParams = this.container.getLayoutParams();
        layoutParams.height = height;
        this.container.setLayoutParams(layoutParams);
    }
}
