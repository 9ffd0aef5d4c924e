/*
 * Extends the button callbacks with agree, detail and refuse events.
 */
package app.permission.listener;

import app.permission.click.ButtonClickListener;

public interface DialogActionListener extends ButtonClickListener {
    void onAgree();
    void onDetailClick();
    void onRefuse();
}
