/*
 * Receives two PermissionRequest arrays and a flag after a permission check.
 */
package app.permission.listener;

import app.permission.model.PermissionRequest;

public interface PermissionCheckListener {
    void onPermissionsChecked(PermissionRequest[] permissionRequestArr, PermissionRequest[] permissionRequestArr2, boolean z);
}
