/*
 * Keeps at most one share sheet alive at a time, in a static field that show fills and dismiss
 * clears.
 */
package com.melvetro.share;

import android.app.Activity;
import android.view.LayoutInflater;

import com.melvetro.share.dialog.BottomShareDialog;
import com.melvetro.share.model.ShareTarget;

import java.util.List;

public class ShareHelper {
    private static BottomShareDialog sDialog;

    /**
     * Inflates the sheet in the activity, shows the targets on top of its content and keeps the
     * sheet for dismiss. A sheet still showing is closed first.
     */
    public static BottomShareDialog show(Activity activity, List<ShareTarget> targets) {
        dismiss();
        sDialog = (BottomShareDialog) LayoutInflater.from(activity)
                .inflate(R.layout.share_layout_bottom_dialog, null);
        sDialog.setShareActions(targets);
        return sDialog;
    }

    public static void dismiss() {
        if (sDialog != null) {
            BottomShareDialog dialog = sDialog;
            // Clearing the field before detach means a dismiss reached again from within detach
            // finds nothing left to close.
            sDialog = null;
            dialog.detach();
        }
    }
}
