/*
 * Text span drawn in a fixed color; depending on its type, a tap calls onAgree or onRefuse on a
 * DialogActionListener, and taps inside the debounce interval are ignored.
 */
package app.permission.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import app.permission.click.DebouncedClickListener;
import app.permission.listener.DialogActionListener;

/**
 * 隐私协议文字链接
 *
 */
public class ClickableLinkSpan extends ClickableSpan {
    public static final int TYPE_AGREE = 0;
    public static final int TYPE_DISAGREE = 1;
    private int color;
    private DialogActionListener listener;

    private long lastClickTime = 0;

    private int type;

    public ClickableLinkSpan(int type, int color, DialogActionListener listener) {
        this.type = type;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View view) {
        long current = System.currentTimeMillis();
        // Uses the same 800 ms as DebouncedClickListener, but here a tap exactly 800 ms later
        // passes; type values other than the two constants do nothing.
        if (current - lastClickTime < DebouncedClickListener.CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = current;
        if (type == TYPE_AGREE) {
            if (listener != null) {
                listener.onAgree();
            }
        } else if (type == TYPE_DISAGREE) {
            if (listener != null) {
                listener.onRefuse();
            }
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Without a super call only the color is set, so the base class's link underline is not
        // applied.
        ds.setColor(color);
    }
}
