/*
 * Provides a full-screen share panel that adds itself to the window's content parent and fills a
 * container with one item per share target. The container and cancel button are looked up after
 * XML inflation, so items only appear when the panel was inflated from a layout holding those ids.
 * setShareActions both shows the panel and fills it. When the context is a LifecycleOwner the
 * panel observes it, and host destruction and the cancel button both route to ShareHelper.dismiss,
 * while detach unhooks the observer and removes the panel.
 */
package com.melvetro.share.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melvetro.base.utils.WindowUtils;
import com.melvetro.share.R;
import com.melvetro.share.ShareHelper;
import com.melvetro.share.model.ShareTarget;
import com.melvetro.share.widget.ShareActionItem;

import java.util.List;

public class BottomShareDialog extends RelativeLayout implements LifecycleObserver {
    private TextView cancelButton;
    private LinearLayout itemContainer;
    private ViewGroup parent;
    private Context context;
    private LayoutInflater inflater;

    public BottomShareDialog(Context context) {
        this(context, null);
    }

    public BottomShareDialog(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomShareDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attach(context);
    }

    /**
     * Stores the context plus the inflater and content parent used later; a null context leaves
     * both null, so setShareActions then neither shows the panel nor adds items.
     */
    private void attach(Context context) {
        this.context = context;
        if (context instanceof LifecycleOwner) {
            try {
                ((LifecycleOwner) context).getLifecycle().addObserver(this);
            } catch (Exception e) {
                // A failed registration is only logged, and the panel then gets no destroy
                // callback from the host.
                e.printStackTrace();
            }
        }

        if (context != null) {
            inflater = LayoutInflater.from(context);
            parent = WindowUtils.getContentParent(context);
        }
    }

    public void detach() {
        // For a context that is not a LifecycleOwner the failing cast is caught and logged, and
        // the removal below still runs.
        try {
            ((LifecycleOwner) context).getLifecycle().removeObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        context = null;
        parent.removeView(this);
        parent = null;
    }

    public void setShareActions(List<ShareTarget> targets) {
        // Re-attach on top of the parent so the dialog covers the whole area
        if (parent != null) {
            parent.removeView(this);
            parent.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // A null or empty list keeps the previous items and only brings the panel to the front;
        // otherwise old items are cleared first so repeated calls do not duplicate entries.
        if (targets != null && targets.size() > 0 && inflater != null && itemContainer != null) {
            itemContainer.removeAllViews();
            for (final ShareTarget target : targets) {
                // The root of each inflated item layout must be a ShareActionItem, or this cast
                // throws.
                ShareActionItem item = (ShareActionItem) inflater.inflate(R.layout.share_layout_bottom_item,
                        itemContainer, false);
                item.bind(target);
                itemContainer.addView(item);
            }

        }
    }

    public boolean isShowing() {
        // Showing means the panel is currently a child of the content parent; after detach parent
        // is null, so this returns false.
        return parent != null && parent.indexOfChild(this) != -1;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        ShareHelper.dismiss();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemContainer = findViewById(R.id.ll_share_group);
        cancelButton = findViewById(R.id.tv_share_dialog_btn_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.dismiss();
                }
            });
        }
    }
}
