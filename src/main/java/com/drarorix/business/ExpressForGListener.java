/*
 * Handles the result of one feed ad load started by KsAdLoader.loadExpressAdForG. The first ad in
 * the list is turned into a view, gets an ExpressForGInteractionListener, and is handed to the
 * IGExpressCallback together with the requestId. Errors and empty results go to the same
 * callback's onFail. This path starts no timeout countdown, so each outcome is reported at once.
 * The wrapper field is read by ExpressForGInteractionListener for click, show and close events.
 */
package com.drarorix.business;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.drarorix.business.express.ExpressCallbackWrapper;
import com.drarorix.business.express.ExpressConfig;
import com.drarorix.business.express.ExpressLoadAdConfig;
import com.drarorix.business.express.IGExpressCallback;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

/**
 * 快手模板广告加载回调
 *
 */
class ExpressForGListener implements KsLoadManager.FeedAdListener {

    final KsAdLoader loader;

    final ExpressLoadAdConfig config;

    final Activity activity;

    final ExpressConfig expressConfig;

    final IGExpressCallback callback;

    final int requestId;

    final ExpressCallbackWrapper wrapper;

    ExpressForGListener(KsAdLoader loader, ExpressLoadAdConfig config, Activity activity, ExpressConfig expressConfig, IGExpressCallback callback, int requestId, ExpressCallbackWrapper wrapper) {
        this.loader = loader;
        this.config = config;
        this.activity = activity;
        this.expressConfig = expressConfig;
        this.callback = callback;
        this.requestId = requestId;
        this.wrapper = wrapper;
    }

    /**
     * Every failure path goes through here so the requestId is attached, which lets the caller
     * match the failure to its own request.
     */
    private void reportFail(int errorCode, String errorMsg, String codeId) {
        this.callback.onFail(errorCode, errorMsg, codeId, this.requestId);
    }

    /**
     * The container is needed only for dislike handling. If it is null, the load counts as a
     * failure (-567), and the view the SDK built is not passed to the caller.
     */
    private void bindFeedView(KsFeedAd ksFeedAd, View view) {
        String tag = this.expressConfig.tag;
        ViewGroup viewGroup = this.expressConfig.container;
        if (viewGroup == null) {
            this.callback.onFail(-567, "容器为空", this.config.codeId, this.requestId);
            return;
        }

        // The listener is attached before onSuccess, so events fired once the caller shows the
        // view are already routed to the wrapper.
        ksFeedAd.setAdInteractionListener(new ExpressForGInteractionListener(this, tag, viewGroup));
        this.callback.onSuccess(view, -1, this.requestId);
    }

    @Override
    public void onError(int code, String msg) {
        reportFail(code, msg, this.config.codeId);
    }

    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
        // Only the first ad is used. A null list, an empty list or a null first entry all end in
        // the -1111 report below.
        if (adList != null && adList.size() >= 1 && adList.get(0) != null) {
            KsFeedAd ksFeedAd = adList.get(0);
            View feedView = ksFeedAd.getFeedView(this.activity);

            if (feedView != null) {
                bindFeedView(ksFeedAd, feedView);
            } else {
                reportFail(-1111, "快手返回广告View对象为空", this.config.codeId);
            }
        } else {
            reportFail(-1111, "快手返回对象为空", this.config.codeId);
        }
    }

}
