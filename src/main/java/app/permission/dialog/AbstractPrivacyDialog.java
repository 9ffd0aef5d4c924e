/*
 * Base DialogFragment for the privacy dialogs: a subclass supplies its layout, its two buttons and
 * initViews, and this class does the shared window setup and click wiring. onCreateView inflates
 * getLayoutRes, and onViewCreated marks the dialog showing and calls initViews. onActivityCreated
 * then styles the window, turns off cancelation and attaches debounced listeners to the returned
 * buttons. The showing flag is cleared by either dismiss path and by onDestroy, and a dialog
 * recreated from saved state dismisses itself.
 */
package app.permission.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.permission.click.ButtonClickListener;
import app.permission.click.ClickAction;
import app.permission.click.DebouncedClickListener;
import app.permission.ui.config.ButtonStyle;

import com.drarorix.qpermission.R;
import com.drarorix.qpermission.log.LogUtils;

/**
 * 弹窗基类
 *
 */
public abstract class AbstractPrivacyDialog extends DialogFragment {
    private ButtonClickListener clickListener;
    /**
     * Notified after clickListener on every button tap; the subclasses also pass it to their
     * privacy text builder.
     */
    @Deprecated
    public ButtonClickListener legacyClickListener = null;
    @Deprecated
    public ButtonStyle legacyButtonStyle = null;
    /**
     * True from onViewCreated until a dismiss or onDestroy; isShowing exposes it.
     */
    private boolean showing = false;

    /**
     * 使弹窗不能被取消
     */
    private void makeNonCancelable(Dialog dialog) {
        // setCancelable blocks the back key and setCanceledOnTouchOutside blocks outside taps, so
        // both are needed to leave only the buttons as a way out.
        if(dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 隐藏标题下的分割线
     */
    private void removeTitleDivider(Dialog dialog) {
        try {
            if(dialog == null || dialog.getContext() == null) {
                return;
            }
            // getIdentifier returns 0 when the platform has no such id; any failure here only
            // skips this cosmetic step.
            final int dividerId = dialog.getContext().getResources()
                    .getIdentifier("android:id/titleDivider", null, null);
            final View titleDivider = dialog.findViewById(dividerId);
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Dims the background by half, centers the window, clears its background and fixes its width
     * to pms_dialog_width with wrap-content height; returns early when there is no dialog window.
     */
    final void configureWindow(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        removeTitleDivider(dialog);
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setDimAmount(0.5f);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final float width = getResources().getDimension(R.dimen.pms_dialog_width);
        window.setLayout((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public abstract int getLayoutRes();

    public abstract View getNegativeButton();

    public abstract View getPositiveButton();

    /**
     * 外部设置按钮点击监听器
     */
    public void setClickListener(ButtonClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Runs after onViewCreated, so the button getters already return the views found in initViews;
     * being final, subclasses cannot skip this wiring.
     */
    @Override
    public final void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Dialog dialog = getDialog();
        if (dialog != null) {
            configureWindow(dialog);
            onDialogCreated(dialog);
            // Runs after onDialogCreated, so that hook cannot turn cancelation back on.
            makeNonCancelable(dialog);
        }

        final View positiveButton = getPositiveButton();
        final View negativeButton = getNegativeButton();

        if (positiveButton != null) {
            // Each button gets its own debouncer, so a tap on one never delays the other.
            positiveButton.setOnClickListener(new DebouncedClickListener(new ClickAction() {
                @Override
                public void onClick(View v) {
                    // clickListener is told first, then legacyClickListener; the positive path
                    // does not dismiss and leaves that to the listeners.
                    if (clickListener != null) {
                        clickListener.onPositiveClick(v);
                    }
                    if (legacyClickListener != null) {
                        legacyClickListener.onPositiveClick(v);
                    }
                }
            }));
        }

        if (negativeButton != null) {
            negativeButton.setOnClickListener(new DebouncedClickListener(new ClickAction() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onNegativeClick(v);
                    }
                    if (legacyClickListener != null) {
                        legacyClickListener.onNegativeClick(v);
                    }
                    // The negative button dismisses after notifying, even when no listener is set.
                    dismiss();
                }
            }));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.PrivacyStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    public void onDialogCreated(@NonNull Dialog dialog) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showing = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Every saved state carries this marker, which onViewStateRestored reads.
        outState.putBoolean("isRestored", true);
        super.onSaveInstanceState(outState);
        LogUtils.log("onSaveInstanceState " + getClass().getSimpleName());
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showing = true;
        initViews(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A fresh show has a null bundle and the dialog stays; after recreation, for example on
        // rotation, the bundle carries isRestored and the dialog removes itself, allowing state
        // loss because state may already be saved.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isRestored")) {
            try {
                dismissAllowingStateLoss();
                LogUtils.log("onViewStateRestored dismissAllowingStateLoss " + getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must assign the fields behind getPositiveButton and getNegativeButton, which
     * onActivityCreated reads next.
     */
    public abstract void initViews(@NonNull View view, @Nullable Bundle savedInstanceState);
}
