/*
 * Request for the overlay permission whose start logs the request-start event and then opens the
 * overlay settings screen through its manager with request code 1.
 */
package com.drarorix.qpermission.overlay;

import android.app.Activity;

import com.drarorix.qpermission.base.BasePermissionRequest;
import com.drarorix.qpermission.util.PermissionEventLogger;

public class OverlayPermissionRequest extends BasePermissionRequest<OverlayPermissionManager> {

    public OverlayPermissionRequest(OverlayPermissionManager manager) {
        super(manager);
    }

    @Override
    public void start(Activity target) {
        PermissionEventLogger.requestWindowStart(context);
        manager.openSettings(target, 1);
    }
}
