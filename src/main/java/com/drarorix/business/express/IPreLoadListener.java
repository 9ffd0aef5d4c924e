/*
 * Has a single method, so a lambda can serve, and no failure method at all.
 */
package com.drarorix.business.express;

import android.view.View;

/**
 * Receives a preloaded feed view with the firm that served it and its height (px, -1 when the
 * view sizes itself).
 */
public interface IPreLoadListener {
    void onAdLoaded(String adFirm, View adView, int height);
}
