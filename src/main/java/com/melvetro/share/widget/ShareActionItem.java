/*
 * Renders one share target as an icon and title and forwards taps to that target's share action.
 * The icon and title views are found after XML inflation, so bind fills them only when the item
 * was inflated from a layout containing those ids.
 */
package com.melvetro.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvetro.share.R;
import com.melvetro.share.model.ShareTarget;

public class ShareActionItem extends LinearLayout {
    private ImageView icon;
    private TextView title;

    public ShareActionItem(Context context) {
        super(context);
    }

    public ShareActionItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareActionItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(final ShareTarget target) {
        // A null target leaves the item unchanged, including any click listener set by an earlier
        // bind.
        if (target == null) {
            return;
        }

        if (icon != null) {
            icon.setImageResource(target.getIconRes());
        }

        if (title != null) {
            title.setText(target.getTitle());
        }

        // Each bind replaces the listener, so a tap acts on the most recently bound target.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target performs the share itself and receives its own type as the argument.
                target.performShare(target.getType());
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Either lookup yields null if the layout lacks that id; bind checks both before use.
        icon = findViewById(R.id.share_action_icon);
        title = findViewById(R.id.share_action_title);
    }
}
