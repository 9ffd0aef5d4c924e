/*
 * Handles a feed ad preload started by KsAdLoader.preLoadExpressAd. The first ad becomes a view
 * with a FeedInteractionListener for clicks and dislikes, plus a ViewAttachListener that reports a
 * show each time the view is attached to a window. The view is handed to
 * expressConfig.preLoadListener rather than placed in a container. The shared AdHelper ties
 * results to the optional timeout countdown: when a countdown exists, a result disposes it and is
 * dropped if the timeout has already fired.
 */
package com.drarorix.business;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.drarorix.business.express.ExpressCallbackWrapper;
import com.drarorix.business.express.ExpressConfig;
import com.drarorix.business.express.ExpressLoadAdConfig;
import com.drarorix.business.helper.AdHelper;
import com.drarorix.business.utils.BusLogUtils;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

/**
 * 快手信息流广告加载
 */
class PreLoadExpressListener implements KsLoadManager.FeedAdListener {

    final KsAdLoader loader;

    final AdHelper helper;

    final ExpressCallbackWrapper wrapper;

    final ExpressLoadAdConfig config;

    final Activity activity;

    final ExpressConfig expressConfig;

    PreLoadExpressListener(KsAdLoader loader, AdHelper helper, ExpressCallbackWrapper wrapper, ExpressLoadAdConfig config, Activity activity, ExpressConfig expressConfig) {
        this.loader = loader;
        this.helper = helper;
        this.wrapper = wrapper;
        this.config = config;
        this.activity = activity;
        this.expressConfig = expressConfig;
    }

    /**
     * Errors are dropped once helper.timeout is set, because the countdown has already reported
     * its timeout to this wrapper. Disposing first keeps the countdown from reporting after this
     * error.
     */
    private void reportError(AdHelper helper, int errorCode, String errorMsg, ExpressCallbackWrapper wrapper, String codeId) {
        if (helper.countdown == null) {
            wrapper.onError(errorCode, errorMsg, codeId);
        } else {
            if (!helper.countdown.isDisposed()) {
                helper.countdown.dispose();
            }
            if (!helper.timeout) {
                wrapper.onError(errorCode, errorMsg, codeId);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        reportError(this.helper, code, msg, this.wrapper, this.config.codeId);
    }

    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
        // Only the first ad is used. A null list, an empty list or a null first entry all end in
        // the -1111 report below.
        if (adList != null && adList.size() >= 1 && adList.get(0) != null) {
            KsFeedAd ksFeedAd = adList.get(0);
            View feedView = ksFeedAd.getFeedView(this.activity);

            if (feedView != null) {
                // Both listeners are attached even when there is no preLoadListener or the result
                // is later dropped after a timeout.
                ksFeedAd.setAdInteractionListener(new FeedInteractionListener(this, feedView));
                // The show is reported on attach rather than here, because a preloaded view is not
                // displayed when it loads.
                feedView.addOnAttachStateChangeListener(new ViewAttachListener(this));

                // The countdown is disposed only inside this branch, so without a preLoadListener
                // it keeps running and can still report its timeout.
                if (this.expressConfig.preLoadListener != null) {
                    BusLogUtils.i("预加载快手信息流广告成功");
                    if (this.helper.countdown == null) {
                        this.expressConfig.preLoadListener.onAdLoaded("kuaishou", feedView, -1);
                    } else {
                        if (!this.helper.countdown.isDisposed()) {
                            this.helper.countdown.dispose();
                        }
                        if (!this.helper.timeout) {
                            this.expressConfig.preLoadListener.onAdLoaded("kuaishou", feedView, -1);
                        }
                    }
                }
            } else {
                reportError(this.helper, -1111, "快手返回广告View对象为空", this.wrapper, this.config.codeId);
            }
        } else {
            reportError(this.helper, -1111, "快手返回对象为空", this.wrapper, this.config.codeId);
        }
    }
}
