/*
 * Drops taps that come within CLICK_INTERVAL_MS of the last accepted tap and passes the rest to a
 * ClickAction.
 */
package app.permission.click;

import android.view.View;

/**
 * 防抖版点击监听
 *
 */
public class DebouncedClickListener implements View.OnClickListener {
    public static final int CLICK_INTERVAL_MS = 800;
    private ClickAction listener = null;

    private long lastClickTime = 0;

    public DebouncedClickListener(ClickAction listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long current = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first tap always passes; after that a tap exactly 800
        // ms later is dropped, and one at 801 ms passes.
        if (current - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = current;
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}
