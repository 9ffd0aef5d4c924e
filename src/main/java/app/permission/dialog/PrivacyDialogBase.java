/*
 * Package-private layer between AbstractPrivacyDialog and the privacy dialogs; subclasses must be
 * in this package.
 */
package app.permission.dialog;

abstract class PrivacyDialogBase extends AbstractPrivacyDialog {
    PrivacyDialogBase() {
    }
}
