/*
 * Turns permission check and request milestones into named analytics events and forwards each one
 * to StaticsReporter.reportEvent. Every event passes through report, which drops it unless the
 * shared static enabled flag is true, so nothing is sent until a caller sets that flag. Window and
 * notification events use fixed names. Runtime-permission events append the permission name with
 * its android.permission. prefix removed, and the List variants emit one event per entry, in list
 * order.
 */
package com.drarorix.qpermission.util;

import android.content.Context;
import android.text.TextUtils;

import com.drarorix.statics.StaticsReporter;

import java.util.List;

public class PermissionEventLogger {

    /**
     * Starts false because a static boolean defaults to false; the runtime methods also test it
     * before building a name, so no string work happens while logging is off.
     */
    public static boolean enabled;

    public static void requestWindowFailed(Context context) {
        report(context, "qpermission_requestWindowFailed");
    }

    public static void requestWindowStart(Context context) {
        report(context, "qpermission_requestWindowStart");
    }

    public static void requestWindowSuccess(Context context) {
        report(context, "qpermission_requestWindowSuccess");
    }

    /**
     * Drops the event when logging is off, context is null, or eventName is null or empty. The
     * context is only checked here and never passed on.
     */
    public static void report(Context context, String eventName) {
        if (enabled && context != null && !TextUtils.isEmpty(eventName)) {
            // Only the event name leaves this class; reportEvent subscribes the upload on an I/O
            // thread and returns at once.
            StaticsReporter.reportEvent(eventName);
        }
    }

    public static void checkNotificationFailed(Context context) {
        report(context, "qpermission_checkNotificationFailed");
    }

    public static void checkNotificationListenerFailed(Context context) {
        report(context, "qpermission_checkNotificationListenerFailed");
    }

    public static void checkNotificationListenerStart(Context context) {
        report(context, "qpermission_checkNotificationListenerStart");
    }

    public static void checkNotificationListenerSuccess(Context context) {
        report(context, "qpermission_checkNotificationListenerSuccess");
    }

    public static void checkNotificationStart(Context context) {
        report(context, "qpermission_checkNotificationStart");
    }

    public static void checkNotificationSuccess(Context context) {
        report(context, "qpermission_checkNotificationSuccess");
    }

    public static void checkRuntimeFailed(Context context, String permission) {
        if (enabled) {
            try {
                // replaceFirst treats its first argument as a regular expression, in which each
                // dot matches any character; for android.permission.CAMERA the event is
                // qpermission_checkRuntimeFailed_CAMERA. A null permission throws
                // NullPointerException here, and the empty catch swallows it, so that event is
                // just skipped.
                report(context, "qpermission_checkRuntimeFailed_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception ignored) {
            }
        }
    }

    public static void checkRuntimeFailedList(Context context, List<String> permissionList) {
        if (enabled) {
            // A null list is ignored, and a null entry is skipped by the catch inside
            // checkRuntimeFailed.
            if (permissionList == null) {
                return;
            }
            for (String permission : permissionList) {
                checkRuntimeFailed(context, permission);
            }
        }
    }

    public static void checkRuntimeStart(Context context, String permission) {
        if (enabled) {
            try {
                // Named like the failed event, e.g. android.permission.CAMERA gives
                // qpermission_checkRuntimeStart_CAMERA.
                report(context, "qpermission_checkRuntimeStart_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception ignored) {
            }
        }
    }

    public static void checkRuntimeSuccess(Context context, String permission) {
        if (enabled) {
            try {
                report(context, "qpermission_checkRuntimeSuccess_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception ignored) {
            }
        }
    }

    public static void checkRuntimeSuccessList(Context context, List<String> permissionList) {
        if (enabled) {
            if (permissionList == null) {
                return;
            }
            for (String permission : permissionList) {
                checkRuntimeSuccess(context, permission);
            }
        }
    }

    public static void checkWindowFailed(Context context) {
        report(context, "qpermission_checkWindowFailed");
    }

    public static void checkWindowStart(Context context) {
        report(context, "qpermission_checkWindowStart");
    }

    public static void checkWindowSuccess(Context context) {
        report(context, "qpermission_checkWindowSuccess");
    }

    public static void requestNotificationFailed(Context context) {
        report(context, "qpermission_requestNotificationFailed");
    }

    public static void requestNotificationListenerFailed(Context context) {
        report(context, "qpermission_requestNotificationListenerFailed");
    }

    public static void requestNotificationListenerStart(Context context) {
        report(context, "qpermission_requestNotificationListenerStart");
    }

    public static void requestNotificationListenerSuccess(Context context) {
        report(context, "qpermission_requestNotificationListenerSuccess");
    }

    public static void requestNotificationStart(Context context) {
        report(context, "qpermission_requestNotificationStart");
    }

    public static void requestNotificationSuccess(Context context) {
        report(context, "qpermission_requestNotificationSuccess");
    }

    public static void requestRuntimeFailed(Context context, String permission) {
        if (enabled) {
            try {
                report(context, "qpermission_requestRuntimeFailed_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception ignored) {
            }
        }
    }

    public static void requestRuntimeFailedList(Context context, List<String> permissionList) {
        if (enabled) {
            // These request List variants have no null test, so while logging is enabled the list
            // must be non-null or the loop throws NullPointerException to the caller.
            for (String permission : permissionList) {
                requestRuntimeFailed(context, permission);
            }
        }
    }

    public static void requestRuntimeStart(Context context, String permission) {
        if (enabled) {
            try {
                report(context, "qpermission_requestRuntimeStart_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception ignored) {
            }
        }
    }

    public static void requestRuntimeStartList(Context context, List<String> permissionList) {
        if (enabled) {
            // Same precondition as requestRuntimeFailedList: a non-null list whenever logging is
            // enabled.
            for (String permission : permissionList) {
                requestRuntimeStart(context, permission);
            }
        }
    }

    public static void requestRuntimeSuccess(Context context, String permission) {
        if (enabled) {
            try {
                report(context, "qpermission_requestRuntimeSuccess_" + permission.replaceFirst("android.permission.", ""));
            } catch (Exception ignored) {
            }
        }
    }

    public static void requestRuntimeSuccessList(Context context, List<String> permissionList) {
        if (enabled) {
            // Same precondition: a non-null list whenever logging is enabled; null entries are
            // skipped by the catch in requestRuntimeSuccess.
            for (String permission : permissionList) {
                requestRuntimeSuccess(context, permission);
            }
        }
    }
}
