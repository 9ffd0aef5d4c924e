package com.drarorix.business;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.drarorix.business.express.ExpressCallbackWrapper;
import com.drarorix.business.express.ExpressConfig;
import com.drarorix.business.express.ExpressLoadAdConfig;
import com.drarorix.business.helper.AdHelper;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;

import java.util.List;

/**
 * 信息流广告加载回调
 *
 */
class ExpressFeedListener implements KsLoadManager.FeedAdListener {

    final KsAdLoader loader;

    final AdHelper helper;

    final ExpressCallbackWrapper wrapper;

    final ExpressLoadAdConfig config;

    final Activity activity;

    final ExpressConfig expressConfig;

    ExpressFeedListener(KsAdLoader loader, AdHelper helper, ExpressCallbackWrapper wrapper, ExpressLoadAdConfig config, Activity activity, ExpressConfig expressConfig) {
        this.loader = loader;
        this.helper = helper;
        this.wrapper = wrapper;
        this.config = config;
        this.activity = activity;
        this.expressConfig = expressConfig;
    }

    /**
     * Delivers an error at most once. It disposes the countdown so the timeout action cannot
     * follow, and stays silent if the timeout has already reported.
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

    /**
     * With no container, nothing is bound and no callback fires. An empty tag means this code owns
     * the container: old children are removed, the ad is added, and its height is copied once laid
     * out. A non-empty tag hands the view to wrapper.onAdLoaded for the caller to place.
     */
    private void bindFeedView(KsFeedAd ksFeedAd, View view) {
        String str = this.expressConfig.tag;
        ViewGroup viewGroup = this.expressConfig.container;
        if (viewGroup == null) {
            return;
        }

        // Set in both branches so clicks and dislikes are reported whoever places the view.
        ksFeedAd.setAdInteractionListener(new ExpressInteractionListener(this, str, viewGroup));
        if (TextUtils.isEmpty(str)) {
            viewGroup.removeAllViews();
            viewGroup.addView(view);
            view.post(new ExpressLayoutRunnable(this, view, viewGroup));
            return;
        }
        this.wrapper.onAdLoaded(view, -1);
    }

    @Override
    public void onError(int code, String msg) {
        reportError(this.helper, code, msg, this.wrapper, this.config.codeId);
    }

    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
        // Only the first ad is used. A null or empty list, or a null first entry, is reported as
        // -1111.
        if (adList != null && adList.size() >= 1 && adList.get(0) != null) {
            KsFeedAd ksFeedAd = adList.get(0);
            final View feedView = ksFeedAd.getFeedView(this.activity);

            if (feedView != null) {
                if (this.helper.countdown == null) {
                    bindFeedView(ksFeedAd, feedView);
                } else {
                    // Dispose before checking the flag, so a result arriving after the timeout is
                    // dropped and the timer cannot fire afterwards.
                    if (!this.helper.countdown.isDisposed()) {
                        this.helper.countdown.dispose();
                    }
                    if (!this.helper.timeout) {
                        bindFeedView(ksFeedAd, feedView);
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
