package com.drarorix.business;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsFeedAd;

/**
 * Events for a feed ad loaded by ExpressFeedListener, reported through its wrapper.
 */
class ExpressInteractionListener implements KsFeedAd.AdInteractionListener {

    final ExpressFeedListener feedListener;
    final String tag;
    final ViewGroup container;

    ExpressInteractionListener(ExpressFeedListener feedListener, String tag, ViewGroup viewGroup) {
        this.feedListener = feedListener;
        this.tag = tag;
        this.container = viewGroup;
    }

    @Override
    public void onAdClicked() {
        this.feedListener.wrapper.onAdClick("kuaishou", this.feedListener.config.codeId);
    }

    @Override
    public void onAdShow() {
        this.feedListener.wrapper.onAdShow("kuaishou", 1, this.feedListener.config.codeId);
    }

    /**
     * An empty tag means ExpressFeedListener placed the ad in this container, so the container is
     * cleared and hidden. With a tag, the caller placed the view and must remove
     * it itself.
     */
    @Override
    public void onDislikeClicked() {
        this.feedListener.wrapper.onClickAdClose("kuaishou");
        if (TextUtils.isEmpty(this.tag)) {
            this.container.removeAllViews();
            this.container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {

    }
}
