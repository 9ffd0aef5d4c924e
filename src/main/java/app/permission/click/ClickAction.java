/*
 * Single-method callback that DebouncedClickListener forwards accepted clicks to.
 */
package app.permission.click;

import android.view.View;

/**
 * 防抖版点击操作
 *
 */
public interface ClickAction {

    void onClick(View v);
}
