package com.drarorix.business.express;

import android.view.View;

import com.drarorix.business.base.IBaseAdCallback;

/**
 * Feed ad events: the base callback events plus the loaded view and a close after a click.
 */
public interface IExpressCallback extends IBaseAdCallback {
    /**
     * Receives the feed view and its height (px, -1 when the view sizes itself) when the config
     * has a tag, so the caller places it.
     */
    void onAdLoaded(View adView, int height);

    /**
     * 点击后关闭了广告
     */
    void onClickAdClose(String adFirm);
}
