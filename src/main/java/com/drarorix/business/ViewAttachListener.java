/*
 * Reports a show to the preload listener's wrapper, with the "kuaishou" source and code id, each
 * time the preloaded feed view is attached to a window. Detaching reports nothing, so re-attaching
 * the same view reports another show.
 */
package com.drarorix.business;

import android.view.View;

class ViewAttachListener implements View.OnAttachStateChangeListener {

    final PreLoadExpressListener loadListener;

    ViewAttachListener(PreLoadExpressListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {

    }

    @Override
    public void onViewAttachedToWindow(View v) {
        this.loadListener.wrapper.onAdShow("kuaishou", 1, this.loadListener.config.codeId);
    }
}
