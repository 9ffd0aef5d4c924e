/*
 * Tests ShareHelper with BottomShareDialog. The sheet is added as the last child of the host's
 * content view, with one row per target in list order. Tapping a row calls that target's
 * performShare with its own type. Cancel, or destroying the host, removes the sheet, and an empty
 * or null list leaves the rows as they are. Each test gets a fresh host from the field
 * initialiser, and tearDown calls ShareHelper.dismiss so that a sheet still showing does not carry
 * into the next test.
 */
package com.melvetro.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melvetro.share.dialog.BottomShareDialog;
import com.melvetro.share.model.ShareTarget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
    /**
     * Each performShare adds "title:type" here, so a test can compare the exact sequence of
     * shares.
     */
    private final List<String> shared = new ArrayList<>();
    /**
     * JUnit creates a new instance for each test method, so every test builds and sets up its own
     * activity.
     */
    private final ActivityController<FragmentActivity> host =
            Robolectric.buildActivity(FragmentActivity.class).setup();

    private ShareTarget target(int type, int icon, String title) {
        return new ShareTarget(type, icon, title) {
            @Override
            public void performShare(int t) {
                shared.add(getTitle() + ":" + t);
            }
        };
    }

    private BottomShareDialog show() {
        return ShareHelper.show(host.get(), Arrays.asList(
                target(1, R.drawable.share_ic_green, "Chat"),
                target(2, R.drawable.share_ic_blue, "Moments"),
                target(3, R.drawable.share_ic_orange, "Link")));
    }

    private ViewGroup rows(BottomShareDialog sheet) {
        return sheet.findViewById(R.id.ll_share_group);
    }

    @After
    public void tearDown() {
        ShareHelper.dismiss();
    }

    @Test
    public void showsOneRowPerTargetOnTopAndSharesWithItsType() {
        ViewGroup content = host.get().findViewById(android.R.id.content);
        BottomShareDialog sheet = show();

        assertTrue(sheet.isShowing());
        // Being the last child of content puts the sheet on top in drawing order.
        assertSame(sheet, content.getChildAt(content.getChildCount() - 1));
        assertEquals(3, rows(sheet).getChildCount());
        // Rows follow list order, so index 1 is the "Moments" target.
        ViewGroup row = (ViewGroup) rows(sheet).getChildAt(1);
        assertEquals("Moments", ((TextView) row.findViewById(R.id.share_action_title)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.share_action_icon)).getDrawable());

        row.performClick();
        // Exactly one share must happen, carrying that target's own type 2.
        assertEquals(Collections.singletonList("Moments:2"), shared);
    }

    @Test
    public void cancelAndHostDestroyCloseTheSheet() {
        ViewGroup content = host.get().findViewById(android.R.id.content);
        BottomShareDialog sheet = show();
        sheet.findViewById(R.id.tv_share_dialog_btn_cancel).performClick();
        assertFalse(sheet.isShowing());
        // indexOfChild returning -1 shows that the sheet was removed from content, not just
        // hidden.
        assertEquals(-1, content.indexOfChild(sheet));

        // A second sheet on the same host, then closed by the host's pause, stop and destroy
        // instead of by cancel.
        sheet = show();
        host.pause().stop().destroy();
        assertFalse(sheet.isShowing());
        assertEquals(-1, content.indexOfChild(sheet));
    }

    @Test
    public void emptyOrNullListKeepsTheRows() {
        BottomShareDialog sheet = show();
        // An empty list and then null must both be ignored, so the three rows stay and the sheet
        // keeps showing.
        sheet.setShareActions(Collections.<ShareTarget>emptyList());
        sheet.setShareActions(null);
        assertEquals(3, rows(sheet).getChildCount());
        assertTrue(sheet.isShowing());
    }
}
