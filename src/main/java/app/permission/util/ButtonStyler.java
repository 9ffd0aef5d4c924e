/*
 * Applies a resource-driven look to dialog buttons. applyStyle sets either a background or a text
 * appearance from one resource id, and createBackground builds a tinted drawable whose pressed
 * state is a darker shade of the tint. Both are stateless static helpers that work only on the
 * view or context handed in.
 */
package app.permission.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.drarorix.qpermission.log.LogUtils;

/**
 * 按钮样式
 */
public class ButtonStyler {

    /**
     * A drawable resource becomes the background. A style gives its text appearance and, when it
     * has one, its android:background.
     */
    public static void applyStyle(TextView view, int res) {
        // A null view or resource 0 means unset, so the view keeps what it already has.
        if (view == null || res == 0) {
            return;
        }
        final Context context = view.getContext();
        // The resource's type name picks the branch, so one int field can hold either a drawable
        // or a style.
        if ("drawable".equals(context.getResources().getResourceTypeName(res))) {
            view.setBackground(context.getDrawable(res));
            return;
        }
        view.setTextAppearance(context, res);
        // Reads android:background from the style's own attributes; the drawable is taken out
        // before the array is recycled.
        final TypedArray a = context.obtainStyledAttributes(res, new int[]{android.R.attr.background});
        final Drawable bg = a.getDrawable(0);
        a.recycle();
        // A style without a background leaves the current one in place.
        if (bg != null) {
            view.setBackground(bg);
        }
    }

    /**
     * The drawable tinted with tint (0 keeps its colours), a darker shade when pressed. Null when
     * the resource cannot be loaded.
     */
    public static Drawable createBackground(Context context, int res, int tint, boolean negative) {
        final Drawable bg;
        try {
            // mutate gives this drawable its own state, so the tint below does not reach other
            // users of the same resource.
            bg = context.getDrawable(res).mutate();
        } catch (Resources.NotFoundException e) {
            LogUtils.log("createBackground " + (negative ? "negative" : "positive") + " " + e.getMessage());
            return null;
        }
        if (tint != 0) {
            // Each colour channel is scaled by 3/4 with integer division and alpha is kept: tint
            // 0xFF8040C0 gives pressed 0xFF603090.
            final int pressed = Color.argb(Color.alpha(tint), Color.red(tint) * 3 / 4,
                    Color.green(tint) * 3 / 4, Color.blue(tint) * 3 / 4);
            // State lists match in order, so the pressed entry must come before the empty
            // catch-all set.
            bg.setTintList(new ColorStateList(
                    new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressed, tint}));
        }
        return bg;
    }
}
