/*
 * Follow-up privacy dialog with a title, linked body text and two styleable buttons, filled from a
 * PrivacyDialogModel set before showing. initViews finds the views and calls bindContent once.
 * Click wiring and dismissal come from AbstractPrivacyDialog, so the negative button closes the
 * dialog after notifying listeners. Unlike PrivacyDialog, empty button labels keep the layout's
 * text, and the body falls back to a string resource.
 */
package app.permission.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.permission.ui.config.PrivacyDialogModel;
import app.permission.util.ButtonStyler;
import app.permission.util.PrivacyTextUtils;

import com.drarorix.qpermission.R;
import com.lanlelin.core.util.ResUtils;

/**
 * 隐私协议提醒弹窗
 *
 */
public class PrivacyWarningDialog extends PrivacyDialogBase {
    public static final String TAG = "PmsPrivacyWarningDialog";

    private TextView contentView;
    private TextView negativeButton;
    private TextView positiveButton;
    private TextView titleView;

    /**
     * bindContent substitutes an empty model when this is still null.
     */
    private PrivacyDialogModel privacyContent = null;

    private void bindContent() {
        if(privacyContent == null) {
            privacyContent = new PrivacyDialogModel();
        }
        final String appName = ResUtils.getString(R.string.app_name);
        String title = privacyContent.title;
        if(TextUtils.isEmpty(title)) {
            title = "欢迎使用" + appName;
        }
        titleView.setText(title);

        // Labels and colors are set only when given, otherwise the layout's own text and color
        // stay; zero counts as no color.
        if(!TextUtils.isEmpty(privacyContent.positiveText)) {
            positiveButton.setText(privacyContent.positiveText);
        }
        if(privacyContent.positiveTextColor != 0) {
            positiveButton.setTextColor(privacyContent.positiveTextColor);
        }
        if(!TextUtils.isEmpty(privacyContent.negativeText)) {
            negativeButton.setText(privacyContent.negativeText);
        }
        if(privacyContent.negativeTextColor != 0) {
            negativeButton.setTextColor(privacyContent.negativeTextColor);
        }

        // For each button an explicit style wins, else a background built from the resource and
        // tint, with the last argument false for positive and true for negative; with neither set,
        // the layout background stays, with no default selector as in PrivacyDialog.
        if(privacyContent.positiveStyle != 0) {
            ButtonStyler.applyStyle(positiveButton, privacyContent.positiveStyle);
        }
        else if(privacyContent.positiveBackground != 0) {
            Drawable bg = ButtonStyler.createBackground(getContext(), privacyContent.positiveBackground, privacyContent.positiveBackgroundTint, false);
            if(bg != null) {
                positiveButton.setBackground(bg);
            }
        }
        if(privacyContent.negativeStyle != 0) {
            ButtonStyler.applyStyle(negativeButton, privacyContent.negativeStyle);
        }
        else if(privacyContent.negativeBackground != 0) {
            Drawable bg = ButtonStyler.createBackground(getContext(), privacyContent.negativeBackground, privacyContent.negativeBackgroundTint, true);
            if(bg != null) {
                negativeButton.setBackground(bg);
            }
        }

        // An empty body falls back to pms_privacy_warning_content before the link spans are built
        // with legacyClickListener.
        String contentText = privacyContent.getContentText();
        if(TextUtils.isEmpty(contentText)) {
            contentText = ResUtils.getString(R.string.pms_privacy_warning_content);
        }
        SpannableStringBuilder ssb = PrivacyTextUtils.buildPrivacyText(getContext(),
                contentText,
                legacyClickListener);
        contentView.setHighlightColor(Color.TRANSPARENT);
        contentView.setText(ssb);
        // LinkMovementMethod is what makes the spans respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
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
        return R.layout.pms_dialog_privacy_warning;
    }

    @Override
    public void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        this.titleView = view.findViewById(R.id.pms_privacy_warning_title_tv);
        this.contentView = view.findViewById(R.id.pms_privacy_warning_content_tv);
        this.positiveButton = view.findViewById(R.id.pms_positive_btn);
        this.negativeButton = view.findViewById(R.id.pms_negative_btn);

        bindContent();
    }

    /**
     * 设置内容
     */
    public void setPrivacyContent(PrivacyDialogModel privacyContent) {
        // Takes effect only before the view is created, since bindContent runs once from
        // initViews; null falls back to an empty model.
        this.privacyContent = privacyContent;
    }
}
