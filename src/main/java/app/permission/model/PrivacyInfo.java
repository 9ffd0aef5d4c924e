/*
 * Holds the content for the main and warning privacy dialogs plus display flags.
 */
package app.permission.model;

import app.permission.ui.config.PrivacyDialogModel;

public class PrivacyInfo {
    public PrivacyDialogModel privacyContent;
    public boolean showWarning;
    public PrivacyDialogModel warningContent;
    public boolean cancelable = false;
}
