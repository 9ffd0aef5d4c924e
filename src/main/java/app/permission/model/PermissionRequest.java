/*
 * Public-field description of one permission request, with button styles and flags.
 */
package app.permission.model;

import android.text.TextUtils;

import app.permission.ui.config.ButtonStyle;

public class PermissionRequest {
    public ButtonStyle negativeStyle;

    public ButtonStyle positiveStyle;
    public String note;
    public String[] permissions;
    public String permission;
    public boolean required;
    public boolean skippable = false;
    public boolean important = false;
    public boolean hidden = false;

    /**
     * Returns permissions when non-empty, else a one-element array holding permission, else null;
     * an empty permissions array with no permission gives null.
     */
    public String[] getPermissions() {
        if (permissions != null && permissions.length > 0) {
            return permissions;
        }
        if (!TextUtils.isEmpty(this.permission)) {
            return new String[]{this.permission};
        }
        return null;
    }
}
