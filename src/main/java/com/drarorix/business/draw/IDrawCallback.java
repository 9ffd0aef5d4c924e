/*
 * Adds a load-success event carrying the rendered express view and its size.
 */
package com.drarorix.business.draw;

import android.view.View;

import com.drarorix.business.base.IBaseAdCallback;

public interface IDrawCallback extends IBaseAdCallback {

    void onAdLoadSuccess(View expressView, float width, float height);
}
