/*
 * Opens BottomShareDialog through ShareHelper.show over a bare FragmentActivity, with three
 * targets whose performShare only prints. It draws the window to target/share-sheet.png, then taps
 * the second row and the cancel button and prints whether the sheet still shows. Nothing is
 * asserted.
 */
package com.melvetro.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.melvetro.share.dialog.BottomShareDialog;
import com.melvetro.share.model.ShareTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Opens the share sheet over an activity, taps a row and cancel, saves target/share-sheet.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareSheetExample {

    /**
     * An anonymous ShareTarget whose performShare prints its title and the type passed in, so the
     * output shows which row was tapped.
     */
    private static ShareTarget target(int type, int icon, String title) {
        return new ShareTarget(type, icon, title) {
            @Override
            public void performShare(int t) {
                System.out.println("performShare: " + getTitle() + " type " + t);
            }
        };
    }

    @Test
    public void run() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BottomShareDialog sheet = ShareHelper.show(activity, Arrays.asList(
                target(1, R.drawable.share_ic_green, "Chat"),
                target(2, R.drawable.share_ic_blue, "Moments"),
                target(3, R.drawable.share_ic_orange, "Copy link")));
        // Runs the posted work of show before the sheet is checked and drawn.
        ShadowLooper.idleMainLooper();
        System.out.println("sheet showing: " + sheet.isShowing());

        // The sheet is added to the activity's content view (ShareSheetTest checks this), so
        // drawing the decor view captures it.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/share-sheet.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());

        ((ViewGroup) sheet.findViewById(R.id.ll_share_group)).getChildAt(1).performClick();
        sheet.findViewById(R.id.tv_share_dialog_btn_cancel).performClick();
        System.out.println("after cancel, sheet showing: " + sheet.isShowing());
    }
}
