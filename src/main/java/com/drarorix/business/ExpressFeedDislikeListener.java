/*
 * On the user's close of a plain Baidu feed ad, tells the wrapper. When no tag is set, it also
 * clears and hides the container, matching ExpressFeedListener, which placed the view there itself
 * in that case.
 */
package com.drarorix.business;

import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.sdk.api.NativeResponse;

/**
 * 百度 - 模板 - 信息流关闭监听
 */
class ExpressFeedDislikeListener implements NativeResponse.AdDislikeListener {

    final ExpressFeedListener feedListener;

    ExpressFeedDislikeListener(ExpressFeedListener feedListener) {

        this.feedListener = feedListener;
    }

    @Override
    public void onDislikeClick() {
        // 转发点击关闭事件
        feedListener.wrapper.onClickAdClose("baidu");

        // 未传tag时，广告关闭后的移除由本类处理
        if (TextUtils.isEmpty(feedListener.expressConfig.tag)) {
            feedListener.expressConfig.container.removeAllViews();
            // GONE also takes the emptied container out of layout, so no blank gap is left.
            feedListener.expressConfig.container.setVisibility(View.GONE);
        }
    }
}
