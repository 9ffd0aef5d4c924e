/*
 * Plain data holder for a privacy dialog: callers fill the public fields directly and the dialog
 * reads them, some through the getters below. Nothing here checks or copies values, so the dialog
 * sees each list or styled text exactly as it stands when read.
 */
package app.permission.ui.config;

import android.text.SpannableStringBuilder;

import app.permission.model.PermissionItem;

import java.util.List;

/**
 * What a privacy dialog shows. Empty texts and 0 for colours, styles and backgrounds mean unset:
 * the dialog then keeps its defaults.
 */
public class PrivacyDialogModel {
    public String title;
    public boolean warning;
    /** Shown as given, in place of contentText. */
    public SpannableStringBuilder styledContent;
    /** Its two #HOLDER# markers become the links. */
    public String contentText;
    public List<PermissionItem> permissionItems;
    public String supplementText;

    public String positiveText;
    public int positiveTextColor;
    /** A style or drawable resource, see ButtonStyler.applyStyle. */
    public int positiveStyle;
    /**
     * Drawable resource and tint colour for the positive button; like the other fields, 0 means
     * unset.
     */
    public int positiveBackground;
    public int positiveBackgroundTint;

    public String negativeText;
    public int negativeTextColor;
    public int negativeStyle;
    public int negativeBackground;
    public int negativeBackgroundTint;

    public boolean isWarning() {
        return warning;
    }

    public SpannableStringBuilder getStyledContent() {
        return styledContent;
    }

    public String getContentText() {
        return contentText;
    }

    /**
     * True only for a non-null list with at least one item, so callers can skip the permission
     * section for both null and empty.
     */
    public boolean hasPermissions() {
        return permissionItems != null && !permissionItems.isEmpty();
    }

    public List<PermissionItem> getPermissionItems() {
        return permissionItems;
    }

    public String getSupplementText() {
        return supplementText;
    }
}
