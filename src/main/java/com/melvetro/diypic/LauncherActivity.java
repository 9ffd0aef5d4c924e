/*
 * Shows the launcher layout and binds its image view, then releases the binding when the activity
 * is destroyed.
 */
package com.melvetro.diypic;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.Unbinder;

/**
 * The launcher screen: shows the ad image view, bound by ButterKnife into iv.
 */
public class LauncherActivity extends Activity {
    ImageView iv;
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // Must follow setContentView, since binding looks views up in the layout just set.
        unbinder = new LauncherActivity_ViewBinding(this);
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
