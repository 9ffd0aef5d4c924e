/*
 * Checks the privacy and warning dialogs under Robolectric. It covers what they show from a
 * PrivacyDialogModel, which listeners hear each tap, how double taps and closing behave, and the
 * delayed adding of permission rows. It also checks how PermissionItem and PermissionRequest
 * resolve icons and permission lists. Every dialog is shown through show, which installs two
 * Recorder listeners that append to the shared calls list, so each assertion on calls checks both
 * the order and the listener of every callback.
 */
package app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.permission.dialog.AbstractPrivacyDialog;
import app.permission.dialog.PrivacyDialog;
import app.permission.dialog.PrivacyWarningDialog;
import app.permission.listener.DialogActionListener;
import app.permission.model.PermissionItem;
import app.permission.model.PermissionRequest;
import app.permission.model.PrivacyInfo;
import app.permission.ui.config.PrivacyDialogModel;

import com.drarorix.qpermission.R;
import com.drarorix.qpermission.constant.PermissionGroups;
import com.lanlelin.core.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {
    /**
     * Kept so a test can recreate the activity and reach its current fragment manager.
     */
    private ActivityController<FragmentActivity> controller;
    /**
     * Both Recorders fill this as listenerName:event, in call order; JUnit makes a new instance
     * per test, so it starts empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The dialogs load resources through AppContext, so it points at this test's activity.
        AppContext.init(controller.get());
    }

    @Test
    public void privacyDialogShowsModelAndHandlesTaps() {
        PrivacyDialogModel model = fivePermissions();
        model.supplementText = "补充";
        model.positiveStyle = android.R.style.TextAppearance_Large;
        PrivacyDialog dialog = privacyDialog(model);
        View v = show(dialog, PrivacyDialog.TAG);

        // The model has no title, so the dialog's default title is expected.
        assertEquals("欢迎使用DiyPic", text(v, R.id.pms_title_tv));
        Spanned content = (Spanned) ((TextView) v.findViewById(R.id.pms_privacy_content_tv)).getText();
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        assertEquals("《用户协议》", content.subSequence(content.getSpanStart(links[0]), content.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", content.subSequence(content.getSpanStart(links[1]), content.getSpanEnd(links[1])).toString());
        // Link taps reach only the legacy listener: the first link calls onAgree and the second
        // onRefuse, while the click listener hears neither.
        links[0].onClick(v);
        links[1].onClick(v);
        assertEquals("[legacy:agree, legacy:refuse]", calls.toString());

        ViewGroup items = v.findViewById(R.id.permission_description);
        // Only three of the five rows are added at once, and the supplement text stays hidden
        // until the rest arrive.
        assertEquals(3, items.getChildCount());
        assertEquals(View.GONE, v.findViewById(R.id.pms_supplement_text).getVisibility());
        // After 300 ms of looper time the last two rows are in, the fifth named p4, and the
        // supplement text is shown.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(5, items.getChildCount());
        assertEquals("p4", text(items.getChildAt(4), R.id.pms_permission_name));
        assertEquals("补充", text(v, R.id.pms_supplement_text));
        assertEquals(View.VISIBLE, v.findViewById(R.id.pms_supplement_text).getVisibility());
        // positiveStyle applies a text appearance; the large one is expected to give 22 sp,
        // converted to px with the scaled density, within half a pixel.
        float largeText = 22 * v.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(largeText, ((TextView) v.findViewById(R.id.pms_positive_btn)).getTextSize(), 0.5f);

        // Cleared so the checks below see only button callbacks, not the link taps above.
        calls.clear();
        // Two immediate taps yield one positive callback on each listener, the click listener
        // first, and the dialog stays open.
        tapTwice(v, R.id.pms_positive_btn);
        assertEquals("[click:positive, legacy:positive]", calls.toString());
        assertTrue(dialog.isShowing() && dialog.getDialog().isShowing());
        // The negative tap is also reported once, and it closes the dialog and removes its
        // fragment from the manager.
        tapTwice(v, R.id.pms_negative_btn);
        assertEquals("[click:positive, legacy:positive, click:negative, legacy:negative]", calls.toString());
        assertFalse(dialog.isShowing());
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(PrivacyDialog.TAG));
    }

    @Test
    public void privacyDialogDefaultsAndWarningState() {
        // Shown with no PrivacyInfo at all, the dialog falls back to one phone row with the phone
        // icon, a content text ending in the lead-in to the permission list, and the selector as
        // positive background.
        View v = show(new PrivacyDialog(), PrivacyDialog.TAG);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ViewGroup items = v.findViewById(R.id.permission_description);
        assertEquals(1, items.getChildCount());
        assertEquals("设备信息", text(items.getChildAt(0), R.id.pms_permission_name));
        Drawable icon = ((ImageView) items.getChildAt(0).findViewById(R.id.pms_permission_image)).getDrawable();
        assertEquals(R.drawable.pms_icon_phone, shadowOf(icon).getCreatedFromResId());
        assertTrue(text(v, R.id.pms_privacy_content_tv).endsWith("DiyPic将申请调用如下系统权限："));
        assertEquals(R.drawable.pms_positive_btn_selector,
                shadowOf(v.findViewById(R.id.pms_positive_btn).getBackground()).getCreatedFromResId());

        // warning hides the permission list and the supplement text even when a supplement is set,
        // and the content then ends with the links sentence instead.
        PrivacyDialogModel model = new PrivacyDialogModel();
        model.warning = true;
        model.supplementText = "补充";
        // Uses a new tag, since the first dialog was never closed and still holds
        // PrivacyDialog.TAG.
        v = show(privacyDialog(model), "warning");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, v.findViewById(R.id.permission_description).getVisibility());
        assertEquals(0, ((ViewGroup) v.findViewById(R.id.permission_description)).getChildCount());
        assertEquals(View.GONE, v.findViewById(R.id.pms_supplement_text).getVisibility());
        assertTrue(text(v, R.id.pms_privacy_content_tv).endsWith("《用户协议》和《隐私政策》。"));
    }

    @Test
    public void warningDialogShowsModelAndHandlesTaps() {
        PrivacyDialogModel model = new PrivacyDialogModel();
        model.title = "温馨提示";
        model.positiveText = "同意";
        model.positiveStyle = android.R.style.TextAppearance_Large;
        model.negativeText = "退出";
        model.negativeTextColor = Color.RED;
        model.negativeBackground = R.drawable.pms_icon_camera;
        model.negativeBackgroundTint = Color.BLUE;
        PrivacyWarningDialog dialog = new PrivacyWarningDialog();
        dialog.setPrivacyContent(model);
        View v = show(dialog, PrivacyWarningDialog.TAG);

        assertEquals("温馨提示", text(v, R.id.pms_privacy_warning_title_tv));
        // The expected content is the string resource with its first #HOLDER# replaced by the
        // first link text and every later one by the second.
        assertEquals(v.getResources().getString(R.string.pms_privacy_warning_content)
                        .replaceFirst("#HOLDER#", "《用户协议》").replace("#HOLDER#", "《隐私政策》"),
                text(v, R.id.pms_privacy_warning_content_tv));
        TextView positive = v.findViewById(R.id.pms_positive_btn);
        TextView negative = v.findViewById(R.id.pms_negative_btn);
        assertEquals("同意", positive.getText().toString());
        assertEquals("退出", negative.getText().toString());
        assertEquals(22 * v.getResources().getDisplayMetrics().scaledDensity, positive.getTextSize(), 0.5f);
        assertEquals(Color.RED, negative.getCurrentTextColor());
        // negativeBackground is applied as the button background; the tint is set but not checked.
        assertEquals(R.drawable.pms_icon_camera, shadowOf(negative.getBackground()).getCreatedFromResId());

        // The same rules hold as in PrivacyDialog: one callback per double tap on each listener,
        // positive keeps the dialog open and negative closes it.
        tapTwice(v, R.id.pms_positive_btn);
        assertTrue(dialog.getDialog().isShowing());
        tapTwice(v, R.id.pms_negative_btn);
        assertEquals("[click:positive, legacy:positive, click:negative, legacy:negative]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void restoredDialogClosesItself() {
        show(new PrivacyDialog(), PrivacyDialog.TAG);
        // Recreating restores the dialog fragment, which removes itself, so after one idle no
        // fragment with the tag remains.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(PrivacyDialog.TAG));

        // Closed before the rows past the third are due: they are not added to a detached dialog.
        PrivacyDialog dialog = privacyDialog(fivePermissions());
        show(dialog, PrivacyDialog.TAG);
        dialog.dismiss();
        // The 300 ms idle runs the pending row work after dismissal, and the dialog must still end
        // up not added.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void permissionIconsAndRequestPermissions() {
        Drawable own = new ColorDrawable(Color.BLACK);
        // An icon given to the builder wins over any group icon.
        assertEquals(own, PermissionItem.newBuilder().setIcon(own).setPermissions(PermissionGroups.PHONE).build().getIcon());
        assertEquals(R.drawable.pms_icon_storage,
                shadowOf(PermissionItem.newBuilder().setPermissions(PermissionGroups.STORAGE).build().getIcon()).getCreatedFromResId());
        // The same permissions in a cloned array get no icon, since groups are matched by the
        // array itself.
        assertNull(PermissionItem.newBuilder().setPermissions(PermissionGroups.STORAGE.clone()).build().getIcon());
        // Once a permissions array is set the single permission is not consulted, so CAMERA here
        // gets no icon.
        assertNull(PermissionItem.newBuilder().setPermissions(new String[]{"x"})
                .setPermission("android.permission.CAMERA").build().getIcon());
        // A single permission on its own is matched by group membership: coarse location gets the
        // location icon, and an unlisted permission gets none.
        assertEquals(R.drawable.pms_icon_location, shadowOf(PermissionItem.newBuilder()
                .setPermission("android.permission.ACCESS_COARSE_LOCATION").build().getIcon()).getCreatedFromResId());
        assertNull(PermissionItem.newBuilder().setPermission("android.permission.RECORD_AUDIO").build().getIcon());

        PermissionRequest request = new PermissionRequest();
        // getPermissions returns null with nothing set, falls back to the single permission when
        // the array is empty, and otherwise returns the array.
        assertNull(request.getPermissions());
        request.permissions = new String[0];
        request.permission = "android.permission.CAMERA";
        assertArrayEquals(new String[]{"android.permission.CAMERA"}, request.getPermissions());
        request.permissions = PermissionGroups.LOCATION;
        assertArrayEquals(PermissionGroups.LOCATION, request.getPermissions());
    }

    /** A model with five permission items, p0 to p4. */
    private static PrivacyDialogModel fivePermissions() {
        PrivacyDialogModel model = new PrivacyDialogModel();
        model.permissionItems = PermissionItem.newList();
        for (int i = 0; i < 5; i++) {
            model.permissionItems.add(PermissionItem.newBuilder().setName("p" + i).build());
        }
        return model;
    }

    private static PrivacyDialog privacyDialog(PrivacyDialogModel model) {
        PrivacyInfo info = new PrivacyInfo();
        info.privacyContent = model;
        PrivacyDialog dialog = new PrivacyDialog();
        dialog.setPrivacyInfo(info);
        return dialog;
    }

    /**
     * Both listeners are installed before show; one idle builds the dialog, but the rows due after
     * 300 ms are not added yet.
     */
    private View show(AbstractPrivacyDialog dialog, String tag) {
        dialog.setClickListener(new Recorder("click"));
        dialog.legacyClickListener = new Recorder("legacy");
        dialog.show(controller.get().getSupportFragmentManager(), tag);
        ShadowLooper.idleMainLooper();
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** The second tap comes at once and must be dropped. */
    private static void tapTwice(View root, int id) {
        View button = root.findViewById(id);
        button.performClick();
        button.performClick();
        // The looper is idled only after both clicks, so work posted by the first tap runs after
        // the second click.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Throws ClassCastException when the id does not belong to a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * An inner class so it can add to the test instance's calls list.
     */
    private class Recorder implements DialogActionListener {
        private final String name;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public void onPositiveClick(View view) {
            calls.add(name + ":positive");
        }

        @Override
        public void onNegativeClick(View view) {
            calls.add(name + ":negative");
        }

        @Override
        public void onAgree() {
            calls.add(name + ":agree");
        }

        @Override
        public void onDetailClick() {
            calls.add(name + ":detail");
        }

        @Override
        public void onRefuse() {
            calls.add(name + ":refuse");
        }
    }
}
