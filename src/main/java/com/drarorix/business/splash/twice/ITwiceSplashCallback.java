package com.drarorix.business.splash.twice;

import com.drarorix.business.base.IBaseAdCallback;

/**
 * Second-open splash events: the base callback events plus the two ways a shown splash ends.
 */
public interface ITwiceSplashCallback extends IBaseAdCallback {
    /**
     * The shown splash was skipped or dismissed.
     */
    void onAdSkip(String adFirm);

    /**
     * The shown splash's countdown ended.
     */
    void onAdTimeOver(String adFirm);
}
