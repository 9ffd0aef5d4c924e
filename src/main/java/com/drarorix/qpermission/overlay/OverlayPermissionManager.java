/*
 * Decides whether the app may draw system overlay windows and reports the outcome to a
 * PermissionCallback. hasPermission first asks the platform, through Settings on API 23 and up, a
 * reflective AppOpsManager query on API 18 to 22, and nothing below that. Only if that passes does
 * it confirm the answer by briefly showing a translucent overlay dialog, logging the start and the
 * result through PermissionEventLogger. requestPermission runs the same check and only reports it,
 * while openSettings and createRequest send the user to the system overlay settings screen.
 */
package com.drarorix.qpermission.overlay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.drarorix.qpermission.base.BasePermissionManager;
import com.drarorix.qpermission.callback.PermissionCallback;
import com.drarorix.qpermission.util.OverlayFailureReporter;
import com.drarorix.qpermission.util.PermissionEventLogger;

import java.lang.reflect.Method;

public class OverlayPermissionManager extends BasePermissionManager<OverlayPermissionRequest> {

    public OverlayPermissionManager(Context context) {
        super(context);
    }

    // Verifies the permission by actually showing a system overlay dialog
    private boolean canDrawWithDialog(Context context) {
        if (context == null) {
            return false;
        }
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY; older releases take
        // TYPE_SYSTEM_ALERT instead.
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        dialog.getWindow().setType(windowType);
        try {
            // An exception from show is the failure signal, and the finally block dismisses the
            // dialog whenever it did appear, so a passing check leaves no window on screen.
            dialog.show();
        } catch (Exception e) {
            OverlayFailureReporter.report(context);
            return false;
        } finally {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        return true;
    }

    @SuppressLint("NewApi")
    private boolean checkOverlayAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // checkOpNoThrow is found by reflection and called with the caller's uid and
                // package; the returned mode counts as granted only when it equals MODE_ALLOWED.
                Method method = AppOpsManager.class.getDeclaredMethod("checkOpNoThrow", int.class, int.class, String.class);
                // 24 is OP_SYSTEM_ALERT_WINDOW
                int result = (int) method.invoke(appOps, 24, Binder.getCallingUid(), context.getPackageName());
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
                // A reflection failure counts as allowed, as does every release below API 18, so
                // in those cases the dialog check alone decides the result.
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public boolean hasPermission() {
        PermissionEventLogger.checkWindowStart(context);
        // The && short-circuits, so the dialog, which briefly shows a real window, is tried only
        // after the platform check has passed.
        boolean result = checkOverlayAllowed(context) && canDrawWithDialog(context);
        if (result) {
            PermissionEventLogger.checkWindowSuccess(context);
        } else {
            PermissionEventLogger.checkWindowFailed(context);
        }
        return result;
    }

    @Override
    public void requestPermission(PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        // This method only checks and never prompts; reaching the settings screen goes through
        // openSettings or createRequest.
        if (hasPermission()) {
            try {
                PermissionEventLogger.requestWindowSuccess(context);
                // If onGranted throws, onDenied is called afterwards, so a single callback can
                // receive both results.
                callback.onGranted();
            } catch (Exception e) {
                callback.onDenied();
            }
        } else {
            PermissionEventLogger.requestWindowFailed(context);
            callback.onDenied();
        }
    }

    @Override
    public void openSettings(Activity activity, int requestCode) {
        SettingsLauncher.openOverlaySettings(activity, requestCode);
    }

    @Override
    public OverlayPermissionRequest createRequest(PermissionCallback callback) {
        // The request is launched before it is returned, so callers get one that has already
        // started.
        OverlayPermissionRequest request = new OverlayPermissionRequest(this);
        request.setCallback(callback);
        request.launch();
        return request;
    }
}
