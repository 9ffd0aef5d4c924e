package app.permission.click;

import android.view.View;

/**
 * 按钮点击回调接口
 *
 */
public interface ButtonClickListener {
    /**
     * 点击正向按钮时回调
     */
    void onPositiveClick(View view);

    /**
     * 点击负向按钮时回调
     */
    void onNegativeClick(View view);
}
