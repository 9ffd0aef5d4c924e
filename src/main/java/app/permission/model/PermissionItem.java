/*
 * Value object for one permission row: a name, a description, an optional icon, and either a
 * permission group array or a single permission string. Instances come from the builder, whose
 * fields the PermissionItem constructor reads. When no icon was set, getIcon supplies a default
 * icon resource based on the permissions.
 */
package app.permission.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.drarorix.qpermission.R;
import com.drarorix.qpermission.constant.PermissionGroups;
import com.lanlelin.core.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionItem {
    private String description;
    private Drawable icon;
    private String name;
    private String permission;
    /**
     * When non-empty, takes precedence over permission in getIcon.
     */
    private String[] permissions;

    public PermissionItem() {
    }

    public static PermissionItemBuilder newBuilder() {
        return new PermissionItemBuilder();
    }

    /**
     * Returns a new empty mutable list on each call.
     */
    public static List<PermissionItem> newList() {
        return new ArrayList<>();
    }

    public String getDescription() {
        return this.description;
    }

    public Drawable getIcon() {
        // 未设置图标时, 按权限匹配默认图标
        if (this.icon == null) {
            int iconRes = 0;
            if (permissions != null && permissions.length != 0) {
                // Group arrays are matched by reference, so only the exact PermissionGroups array
                // objects pick an icon; an equal copy yields none, and permission is then not
                // consulted.
                if (permissions == PermissionGroups.STORAGE) {
                    iconRes = R.drawable.pms_icon_storage;
                } else if (permissions == PermissionGroups.PHONE) {
                    iconRes = R.drawable.pms_icon_phone;
                } else if (permissions == PermissionGroups.LOCATION) {
                    iconRes = R.drawable.pms_icon_location;
                } else if (permissions == PermissionGroups.CAMERA) {
                    iconRes = R.drawable.pms_icon_camera;
                }
            } else if (!TextUtils.isEmpty(this.permission)) {
                // Example: READ_EXTERNAL_STORAGE gives the storage icon, while an unlisted string
                // such as RECORD_AUDIO leaves iconRes at 0, so the null icon is returned.
                if (TextUtils.equals(this.permission, "android.permission.ACCESS_FINE_LOCATION")
                        || TextUtils.equals(this.permission, "android.permission.ACCESS_COARSE_LOCATION")) {
                    iconRes = R.drawable.pms_icon_location;
                } else if (TextUtils.equals(this.permission, "android.permission.READ_EXTERNAL_STORAGE")
                        || TextUtils.equals(this.permission, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    iconRes = R.drawable.pms_icon_storage;
                } else if (TextUtils.equals(this.permission, "android.permission.CAMERA")) {
                    iconRes = R.drawable.pms_icon_camera;
                } else if (TextUtils.equals(this.permission, "android.permission.READ_PHONE_STATE")) {
                    iconRes = R.drawable.pms_icon_phone;
                }
            }
            // The default drawable is loaded on each call and never stored in icon.
            if (iconRes != 0) {
                return ResUtils.getDrawable(iconRes);
            }
        }
        return this.icon;
    }

    public String getName() {
        return this.name;
    }

    public String[] getPermissions() {
        return this.permissions;
    }

    public String getPermission() {
        return this.permission;
    }

    public PermissionItem(PermissionItemBuilder permissionItemBuilder) {
        // A null builder leaves every field null.
        if (permissionItemBuilder == null) {
            return;
        }
        this.name = permissionItemBuilder.name;
        this.description = permissionItemBuilder.description;
        this.icon = permissionItemBuilder.icon;
        this.permissions = permissionItemBuilder.permissions;
        this.permission = permissionItemBuilder.permission;
    }

    /**
     * Setters return the builder for chaining; build hands the builder to the constructor, which
     * reads its current field values, so later setter calls do not change items already built.
     */
    public static class PermissionItemBuilder {
        private String description;
        private Drawable icon;
        private String name;
        private String permission;
        private String[] permissions;

        public PermissionItem build() {
            return new PermissionItem(this);
        }

        public PermissionItemBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public PermissionItemBuilder setIcon(Drawable drawable) {
            this.icon = drawable;
            return this;
        }

        public PermissionItemBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public PermissionItemBuilder setPermissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public PermissionItemBuilder setPermission(String permission) {
            this.permission = permission;
            return this;
        }
    }
}
