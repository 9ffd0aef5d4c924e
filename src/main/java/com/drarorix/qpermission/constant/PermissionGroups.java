/*
 * Names the permission sets that share one row and icon in the privacy dialog, as the tests' items
 * show; pass the fields themselves rather than copies.
 */
package com.drarorix.qpermission.constant;

/**
 * Permissions asked for together. PermissionItem matches these arrays by reference.
 */
public class PermissionGroups {
    public static final String[] STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] PHONE = {"android.permission.READ_PHONE_STATE"};
    public static final String[] LOCATION = {
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    public static final String[] CAMERA = {"android.permission.CAMERA"};
}
