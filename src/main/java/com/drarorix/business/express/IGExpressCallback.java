package com.drarorix.business.express;

import android.view.View;

/**
 * Result of a single ad load in a group; group is the group the load was started for.
 */
public interface IGExpressCallback {
    void onFail(int code, String msg, String codeId, int group);

    void onSuccess(View view, int height, int group);
}
