/*
 * Callback set for privacy dialog lifecycle events and user choices.
 */
package app.permission.click;

/**
 * 隐私弹窗回调接口
 *
 */
public interface PrivacyDialogCallback {

    void onAgree();

    void onDismiss();

    void onError();

    void onRefuse();

    void onShow();

    void onPolicyClick();
}
