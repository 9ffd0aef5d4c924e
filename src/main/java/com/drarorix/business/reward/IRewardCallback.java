package com.drarorix.business.reward;

import com.drarorix.business.base.IBaseAdCallback;

/**
 * Reward video events: the base callback plus load, preload and close events;
 * RewardCallbackWrapper forwards each one to the caller.
 */
public interface IRewardCallback extends IBaseAdCallback {
    /**
     * The video loaded and is about to be shown.
     */
    void getAdSuccess();

    /**
     * A preloaded video is ready for showPreLoadRewardVideo.
     */
    void getPreAdSuccess();

    /**
     * showPreLoadRewardVideo found no valid preloaded video.
     */
    void showPreLoadError();

    /**
     * 关闭了广告
     */
    void onClickAdClose(String adFirm);
}
