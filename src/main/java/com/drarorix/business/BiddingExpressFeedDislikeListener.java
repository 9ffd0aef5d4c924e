/*
 * Handles the user closing a bidding Baidu feed ad: it tells the wrapper and, when the config has
 * no tag, empties and hides the container itself.
 */
package com.drarorix.business;

import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.sdk.api.NativeResponse;

/**
 * 百度 - bx - 模板 - 信息流关闭监听
 */
class BiddingExpressFeedDislikeListener implements NativeResponse.AdDislikeListener {

    /**
     * This is the owning feed listener; its wrapper and expressConfig are read when the close
     * happens.
     */
    final BiddingExpressFeedListener feedListener;

    BiddingExpressFeedDislikeListener(BiddingExpressFeedListener feedListener) {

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
