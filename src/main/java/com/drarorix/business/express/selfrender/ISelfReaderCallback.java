package com.drarorix.business.express.selfrender;

import android.view.View;

import com.drarorix.business.base.IBaseAdCallback;

/**
 * Self-render ad events: the base callback plus the loaded texts, image URL, code id and view for
 * the caller's own layout.
 */
public interface ISelfReaderCallback extends IBaseAdCallback {
    /**
     * The ad's texts and image, and the view (holding the caller's container) to place.
     */
    void onDataLoadSuccess(String title, String description, String imgUrl, String codeId, View view);
}
