/*
 * Callback receiving two string arrays when permission results arrive.
 */
package app.permission.listener;

public interface PermissionResultListener {
    void onPermissionsResult(String[] strArr, String[] strArr2);
}
