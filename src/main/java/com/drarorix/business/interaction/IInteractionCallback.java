package com.drarorix.business.interaction;

import com.drarorix.business.base.IBaseAdCallback;

/**
 * Interstitial events: the base callback events plus a close after a click.
 */
public interface IInteractionCallback extends IBaseAdCallback {
    /**
     * 点击后关闭了广告
     */
    void onClickAdClose(String adFirm);
}
