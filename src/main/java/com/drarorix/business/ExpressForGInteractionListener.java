/*
 * Forwards feed ad click, show and dislike events from the SDK to the ExpressCallbackWrapper of
 * the ExpressForGListener that created it, tagging each with the "kuaishou" source and that
 * listener's code id.
 */
package com.drarorix.business;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsFeedAd;

class ExpressForGInteractionListener implements KsFeedAd.AdInteractionListener {

    final ExpressForGListener feedListener;
    final String tag;
    final ViewGroup container;

    ExpressForGInteractionListener(ExpressForGListener feedListener, String tag, ViewGroup viewGroup) {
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

    @Override
    public void onDislikeClicked() {
        this.feedListener.wrapper.onClickAdClose("kuaishou");
        // The close is always reported, but the container is cleared and hidden only when tag is
        // empty; with a tag, the container and its views are left as they are.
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
