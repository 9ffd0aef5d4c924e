/*
 * Drives the two privacy dialogs as a demonstration, not a check: it asserts nothing and only
 * prints what happens. Native graphics mode lets the decor view draw real pixels into the saved
 * images. showDialogs builds one model per dialog and hands each to run. run wires Printer
 * listeners, shows the dialog, lets delayed work finish, saves the image, then taps a link and
 * both buttons, printing each callback.
 */
package app.permission;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.permission.dialog.AbstractPrivacyDialog;
import app.permission.dialog.PrivacyDialog;
import app.permission.dialog.PrivacyWarningDialog;
import app.permission.listener.DialogActionListener;
import app.permission.model.PermissionItem;
import app.permission.model.PrivacyInfo;
import app.permission.ui.config.PrivacyDialogModel;

import com.drarorix.qpermission.R;
import com.drarorix.qpermission.constant.PermissionGroups;
import com.lanlelin.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Shows both privacy dialogs, taps their buttons and a link, saves a PNG of each under target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyDialogExample {

    @Test
    public void showDialogs() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The dialogs read strings and drawables through AppContext, so it is set before any
        // dialog is built.
        AppContext.init(activity);

        PrivacyDialogModel model = new PrivacyDialogModel();
        // Each item is given a PermissionGroups array itself, which is what lets the dialog pick
        // its icon.
        List<PermissionItem> items = PermissionItem.newList();
        items.add(item(PermissionGroups.STORAGE, "存储权限", "用于保存和读取您编辑的图片。"));
        items.add(item(PermissionGroups.PHONE, "设备信息", "用于识别设备，保障账号安全。"));
        items.add(item(PermissionGroups.CAMERA, "相机权限", "用于拍摄照片后进行编辑。"));
        items.add(item(PermissionGroups.LOCATION, "位置信息", "用于推荐本地相关内容。"));
        model.permissionItems = items;
        model.supplementText = "您可以在系统设置中随时关闭以上权限。";
        PrivacyInfo info = new PrivacyInfo();
        // PrivacyDialog takes its model only when wrapped in a PrivacyInfo.
        info.privacyContent = model;
        PrivacyDialog privacy = new PrivacyDialog();
        privacy.setPrivacyInfo(info);
        run(activity, privacy, PrivacyDialog.TAG, R.id.pms_privacy_content_tv, "target/privacy_dialog.png");

        PrivacyDialogModel warning = new PrivacyDialogModel();
        warning.title = "温馨提示";
        warning.positiveText = "同意";
        warning.negativeText = "仍不同意";
        warning.negativeTextColor = Color.RED;
        warning.positiveBackground = R.drawable.pms_positive_btn_selector;
        // Tints the selector set just above as the positive background.
        warning.positiveBackgroundTint = 0xFF21A366;
        PrivacyWarningDialog warningDialog = new PrivacyWarningDialog();
        warningDialog.setPrivacyContent(warning);
        run(activity, warningDialog, PrivacyWarningDialog.TAG, R.id.pms_privacy_warning_content_tv,
                "target/privacy_warning_dialog.png");
    }

    private static PermissionItem item(String[] group, String name, String description) {
        return PermissionItem.newBuilder().setPermissions(group).setName(name).setDescription(description).build();
    }

    /**
     * Shows one dialog, saves its image and reports the link and button taps; contentId names the
     * TextView whose text holds the links.
     */
    private static void run(FragmentActivity activity, DialogFragment dialog, String tag, int contentId,
                            String png) throws Exception {
        // Buttons call both listeners; link taps reach only legacyClickListener.
        AbstractPrivacyDialog privacyDialog = (AbstractPrivacyDialog) dialog;
        privacyDialog.setClickListener(new Printer(tag + ": clickListener"));
        privacyDialog.legacyClickListener = new Printer(tag + ": legacyClickListener");
        dialog.show(activity.getSupportFragmentManager(), tag);
        // The first idle runs the pending show; the further 300 ms lets the rows added later (past
        // the third) appear before the image is taken.
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        View decor = dialog.getDialog().getWindow().getDecorView();
        // The bitmap is 40 px wider and taller than the decor, so with the gray fill and the 20 px
        // shift the dialog sits inside a 20 px gray border.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth() + 40, decor.getHeight() + 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GRAY);
        canvas.translate(20, 20);
        decor.draw(canvas);
        // FileOutputStream does not create folders, so target/ must exist in the working
        // directory; try-with-resources closes the file even if writing throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(tag + ": saved " + new File(png).getAbsolutePath());

        TextView content = decor.findViewById(contentId);
        // The cast needs spanned text, and links[1] needs at least two links; in PrivacyDialog,
        // per PrivacyDialogTest, the second link reaches only the legacy listener's onRefuse.
        Spanned text = (Spanned) content.getText();
        System.out.println(tag + ": content \"" + text + "\"");
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        System.out.println(tag + ": " + links.length + " links; tap link \"" + text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])) + "\"");
        links[1].onClick(content);

        System.out.println(tag + ": tap positive \"" + ((TextView) decor.findViewById(R.id.pms_positive_btn)).getText() + "\"");
        // Per PrivacyDialogTest the positive tap leaves the dialog showing, and the next print
        // reports that.
        decor.findViewById(R.id.pms_positive_btn).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println(tag + ": still showing " + dialog.getDialog().isShowing());
        System.out.println(tag + ": tap negative \"" + ((TextView) decor.findViewById(R.id.pms_negative_btn)).getText() + "\"");
        decor.findViewById(R.id.pms_negative_btn).performClick();
        ShadowLooper.idleMainLooper();
        // After the negative tap the dialog may already be released, so getDialog is null-checked
        // before isShowing.
        System.out.println(tag + ": still showing " + (dialog.getDialog() != null && dialog.getDialog().isShowing()));
    }

    /**
     * Prints each callback prefixed with its tag, so the output shows which of the two listeners
     * received which event.
     */
    private static class Printer implements DialogActionListener {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        @Override
        public void onPositiveClick(View view) {
            System.out.println(tag + " got onPositiveClick");
        }

        @Override
        public void onNegativeClick(View view) {
            System.out.println(tag + " got onNegativeClick");
        }

        @Override
        public void onAgree() {
            System.out.println(tag + " got onAgree");
        }

        @Override
        public void onDetailClick() {
            System.out.println(tag + " got onDetailClick");
        }

        @Override
        public void onRefuse() {
            System.out.println(tag + " got onRefuse");
        }
    }
}
