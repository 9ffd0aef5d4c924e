package com.drarorix.business;

import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsFeedAd;

/**
 * Click and dislike events for a preloaded feed view, reported through the preload listener's
 * wrapper.
 */
class FeedInteractionListener implements KsFeedAd.AdInteractionListener {

    final PreLoadExpressListener loadListener;
    final View feedView;

    FeedInteractionListener(PreLoadExpressListener loadListener, View view) {
        this.loadListener = loadListener;
        this.feedView = view;
    }

    @Override
    public void onAdClicked() {
        this.loadListener.wrapper.onAdClick("kuaishou", this.loadListener.config.codeId);
    }

    @Override
    public void onAdShow() {
    }

    /**
     * Dislike empties the whole parent of the feed view, not just the ad, and hides it. Nothing
     * is removed if the view has no parent yet.
     */
    @Override
    public void onDislikeClicked() {
        this.loadListener.wrapper.onClickAdClose("kuaishou");
        if (this.feedView != null) {
            ViewGroup parent = (ViewGroup) this.feedView.getParent();
            if (parent != null) {
                parent.removeAllViews();
                parent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDownloadTipsDialogShow() {
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
    }
}
