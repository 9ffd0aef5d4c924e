/*
 * Callback reporting one permission string with an int and a flag.
 */
package app.permission.listener;

public interface PermissionStateListener {
    void onPermissionState(String str, int i, boolean z);
}
