/*
 * Main privacy consent dialog: it fills a title, linked body text, a positive button and
 * permission rows from a PrivacyDialogModel, with built-in defaults for an empty title, body and
 * positive label. initViews finds the views and calls bindContent once. Rows arrive in two passes:
 * up to three at once, then, after a 300 ms main-thread delay, the scroll area's height is frozen
 * and the supplement text and any remaining rows are added. In warning mode the permission list
 * and supplement text are hidden.
 */
package app.permission.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.permission.model.PermissionItem;
import app.permission.model.PrivacyInfo;
import app.permission.ui.config.PrivacyDialogModel;
import app.permission.util.ButtonStyler;
import app.permission.util.PrivacyTextUtils;

import com.drarorix.qpermission.R;
import com.drarorix.qpermission.constant.PermissionGroups;
import com.lanlelin.core.util.ResUtils;
import com.lanlelin.core.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私协议弹窗
 *
 */
public class PrivacyDialog extends PrivacyDialogBase {
    public static final String TAG = "PmsPrivacyDialog";

    /** 权限列表中一次默认展示的最大数量 */
    private static final int MAX_VISIBLE_PERMISSIONS = 3;

    private TextView positiveButton;
    private TextView negativeButton;
    private LinearLayout permissionContainer;
    private ScrollView scrollView;
    private TextView supplementView;
    private TextView contentView;
    private TextView titleView;
    /**
     * Set through setPrivacyInfo; if it is still null when binding, an empty model is used.
     */
    private PrivacyDialogModel privacyContent;

    private void bindContent(View view) {
        if(privacyContent == null) {
            privacyContent = new PrivacyDialogModel();
        }

        final String appName = ResUtils.getString(R.string.app_name);
        final boolean showWarning = privacyContent.isWarning();

        // 标题
        String title = privacyContent.title;
        // The fallback always contains the welcome prefix, so the title is never empty afterward
        // and the view stays visible.
        if(TextUtils.isEmpty(title)) {
            title = "欢迎使用" + appName;
        }
        ViewUtils.setText(titleView, title);
        ViewUtils.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE,
                titleView);

        // 主要内容
        SpannableStringBuilder spannableStr = privacyContent.getStyledContent();
        // A pre-styled body from the model is used as-is; otherwise the plain text, with a default
        // when empty, goes through buildPrivacyText along with legacyClickListener.
        if(spannableStr != null) {
            ViewUtils.setSpannableText(contentView, spannableStr);
            // LinkMovementMethod makes the spans tappable; the transparent highlight hides the
            // selection tint on tap.
            contentView.setHighlightColor(Color.TRANSPARENT);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else {
            String contentText = privacyContent.getContentText();
            if (TextUtils.isEmpty(contentText)) {
                // Both defaults carry two #HOLDER# markers for buildPrivacyText; only the
                // non-warning one ends by introducing the permission list below.
                if (showWarning) {
                    contentText = String.format("为了更好地向您提供服务，%s将会使用您的个人信息，请您阅读并同意#HOLDER#和#HOLDER#。", appName);
                } else {
                    contentText = String.format("为了更好地向您提供服务，%s将会使用您的个人信息，请您阅读并同意#HOLDER#和#HOLDER#。在首次安装时，%s将申请调用如下系统权限：",
                            appName, appName);
                }
            }
            SpannableStringBuilder ssb = PrivacyTextUtils.buildPrivacyText(getContext(),
                    contentText,
                    legacyClickListener);
            ViewUtils.setSpannableText(contentView, ssb);
            contentView.setHighlightColor(Color.TRANSPARENT);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            ViewUtils.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE,
                    contentView);
        }

        // 肯定按钮
        String positiveText = privacyContent.positiveText;
        if(TextUtils.isEmpty(positiveText)) {
            positiveText = "同意并继续";
        }
        ViewUtils.setText(positiveButton, positiveText);
        // Zero counts as unset for the text color, style and background fields.
        if(privacyContent.positiveTextColor != 0) {
            positiveButton.setTextColor(privacyContent.positiveTextColor);
        }
        // Background precedence: explicit style, then a drawable built from positiveBackground and
        // its tint, then the default selector; a null drawable leaves the layout background.
        if(privacyContent.positiveStyle != 0) {
            ButtonStyler.applyStyle(positiveButton, privacyContent.positiveStyle);
        }
        else if(privacyContent.positiveBackground != 0) {
            Drawable bg = ButtonStyler.createBackground(getContext(), privacyContent.positiveBackground, privacyContent.positiveBackgroundTint, false);
            if(bg != null) {
                positiveButton.setBackground(bg);
            }
        }
        else {
            ButtonStyler.applyStyle(positiveButton, R.drawable.pms_positive_btn_selector);
        }

        // 权限或补充文案
        final List<PermissionItem> mergedPermissions = new ArrayList<>();
        // 警告状态下, 不展示权限说明
        ViewUtils.setVisibility(View.VISIBLE, permissionContainer);
        // In warning mode the list stays empty, so neither pass adds rows; with no model items,
        // one default device-info row is used.
        if(showWarning) {
            ViewUtils.setVisibility(View.GONE, permissionContainer);
        }
        else if(privacyContent.hasPermissions()) {
            mergedPermissions.addAll(privacyContent.getPermissionItems());
        } else {
            // 默认权限说明
            mergedPermissions.add(PermissionItem.newBuilder()
                    .setPermissions(PermissionGroups.PHONE)
                    .setName("设备信息")
                    .setDescription("用于解决使用过程中出现的bug。")
                    .build());
        }

        // 先显示前 MAX_VISIBLE_PERMISSIONS 个权限
        addPermissionItems(mergedPermissions.subList(0, Math.min(MAX_VISIBLE_PERMISSIONS, mergedPermissions.size())));

        // 延迟显示剩余的权限
        final List<PermissionItem> allItems = new ArrayList<>(mergedPermissions);
        // Example: with five items, rows one to three are added now and rows four and five after
        // 300 ms; with three or fewer, the delayed pass adds none. allItems is a copy, unaffected
        // by later changes to mergedPermissions.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // A dialog dismissed within the 300 ms is detached and has no context for the rows.
                if(getContext() == null) {
                    return;
                }
                // 固定滚动区域高度
                if(scrollView != null) {
                    // Pins the scroll area's layout height to what it measured with the first
                    // rows, so rows added later do not change that height.
                    final int h = scrollView.getMeasuredHeight();
                    ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
                    if(lp != null) {
                        lp.height = h;
                    }
                }

                // 警告状态下隐藏补充文案
                if(!showWarning) {
                    // Supplement text has no default; an empty one hides the view.
                    String supplement = privacyContent.getSupplementText();
                    ViewUtils.setText(supplementView, supplement);
                    ViewUtils.setVisibility(TextUtils.isEmpty(supplement) ? View.GONE : View.VISIBLE, supplementView);
                }
                else {
                    ViewUtils.setVisibility(View.GONE, supplementView);
                }

                if(allItems.size() > MAX_VISIBLE_PERMISSIONS) {
                    addPermissionItems(allItems.subList(MAX_VISIBLE_PERMISSIONS, allItems.size()));
                }
            }
        }, 300);
    }

    /**
     * Inflates one row per item with no parent, so the row root's XML layout params are dropped,
     * then appends it to permissionContainer; an empty name or description and a null icon keep
     * the layout's own values.
     */
    private void addPermissionItems(List<PermissionItem> permissionItems) {
        for (PermissionItem item : permissionItems) {
            LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_pms_permission_description, null);
            ImageView icon = ll.findViewById(R.id.pms_permission_image);
            TextView name = ll.findViewById(R.id.pms_permission_name);
            TextView description = ll.findViewById(R.id.pms_permission_des);
            if (!TextUtils.isEmpty(item.getName())) {
                name.setText(item.getName());
            }
            if (!TextUtils.isEmpty(item.getDescription())) {
                description.setText(item.getDescription());
            }
            // getIcon may return a default drawable chosen from the item's permissions.
            if (item.getIcon() != null) {
                icon.setImageDrawable(item.getIcon());
            }
            permissionContainer.addView(ll);
        }
    }

    @Override
    public View getNegativeButton() {
        return negativeButton;
    }

    @Override
    public View getPositiveButton() {
        return positiveButton;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.pms_dialog_privacy;
    }

    /**
     * Called from onViewCreated; the button fields must be set here because onActivityCreated
     * reads them right after.
     */
    @Override
    public void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        this.titleView = view.findViewById(R.id.pms_title_tv);
        this.contentView = view.findViewById(R.id.pms_privacy_content_tv);
        this.positiveButton = view.findViewById(R.id.pms_positive_btn);
        this.negativeButton = view.findViewById(R.id.pms_negative_btn);
        this.supplementView = view.findViewById(R.id.pms_supplement_text);
        this.permissionContainer = view.findViewById(R.id.permission_description);
        this.scrollView = view.findViewById(R.id.permission_description_container);

        bindContent(view);
    }

    /**
     * 设置弹窗信息
     */
    public void setPrivacyInfo(PrivacyInfo privacyInfo) {
        // Only privacyContent is read, and null keeps the current model; call before the view is
        // created, since bindContent runs once from initViews.
        if(privacyInfo != null) {
            this.privacyContent = privacyInfo.privacyContent;
        }
    }

}
