package app.permission.ui.config;

/**
 * Type of the button-style fields of PermissionRequest and AbstractPrivacyDialog; nothing reads
 * them yet.
 */
public class ButtonStyle {
}
