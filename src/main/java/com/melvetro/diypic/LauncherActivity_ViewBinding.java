/*
 * Binds the launcher activity's ImageView field from the view tree when constructed and clears it
 * on unbind, as a ButterKnife Unbinder does; construction is marked for the UI thread.
 */
package com.melvetro.diypic;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LauncherActivity_ViewBinding implements Unbinder {
    private LauncherActivity target;

    @UiThread
    public LauncherActivity_ViewBinding(LauncherActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        LauncherActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.iv = null;
    }

    @UiThread
    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        this.target = target;
        // Throws if the source tree has no view with this id, instead of leaving the field null.
        target.iv = Utils.findRequiredViewAsType(source, R.id.iv_ad, "field 'iv'", ImageView.class);
    }
}
