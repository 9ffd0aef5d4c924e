/*
 * Base of the grouped callbacks; each one adds its own success method.
 */
package com.drarorix.business.interaction;

/**
 * Failure of one grouped interstitial load; group is the group the load was started for.
 */
public interface IGInteractionCallback {
    void onFail(int errorCode, String errorMsg, String codeId, int group);
}
