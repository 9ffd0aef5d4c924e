/*
 * Banner callback that adds delivery of the loaded view and close-after-click events.
 */
package com.drarorix.business.banner;

import android.view.View;

import com.drarorix.business.base.IBaseAdCallback;

public interface IBannerCallback extends IBaseAdCallback {
    void onAdLoaded(View adView, int requestCnt);

    /**
     * 点击后关闭了广告
     */
    void onClickAdClose(String adFirm);
}
