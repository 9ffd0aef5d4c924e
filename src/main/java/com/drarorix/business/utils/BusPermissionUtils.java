/*
 * Answers permission and location-service questions for the app's own process, all through the
 * shared BusinessSdk context, which must be set first.
 */
package com.drarorix.business.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Process;

import com.drarorix.business.BusinessSdk;

/**
 * What the app may read, asked of BusinessSdk.context.
 */
public class BusPermissionUtils {

    public static boolean hasPhonePermission() {
        return granted(Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasAccessCoarseLoc() {
        return granted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasAccessFindLoc() {
        return granted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * True when GPS or network location is switched on.
     */
    public static boolean checkLocationServiceIsOpen() {
        // A missing LocationManager counts as services off rather than failing.
        LocationManager manager = (LocationManager) BusinessSdk.context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    private static boolean granted(String permission) {
        // Checks against this process's pid and uid, so the answer is for the app itself rather
        // than for a caller of it.
        return BusinessSdk.context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
