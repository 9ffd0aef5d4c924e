/*
 * onFail carries the code id, so the caller knows which bidding slot failed.
 */
package com.drarorix.business.express;

import android.view.View;

/**
 * Result of the baidu bidding feed load: the view, its height and the eCPM the SDK reported.
 */
public interface IBiddingExpressCallback {
    void onSuccess(View view, int realHeight, String ecpm);

    void onFail(int code, String msg, String codeId);
}
