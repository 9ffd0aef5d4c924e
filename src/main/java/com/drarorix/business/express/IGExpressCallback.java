package com.drarorix.business.express;

import android.view.View;

/**
 * Result of a single ad load. A failure also carries the ad's index.
 */
public interface IGExpressCallback {
    void onFail(int code, String msg, String codeId, int adIndex);

    void onSuccess(View view, int width, int height);
}
