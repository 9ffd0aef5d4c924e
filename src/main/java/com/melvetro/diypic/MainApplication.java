/*
 * Starts the app's shared services once per process, in an order each step depends on: first the
 * utilities' context, then use-time tracking, then BusinessSdk.
 */
package com.melvetro.diypic;

import android.app.Application;

import com.drarorix.business.BusinessConfig;
import com.drarorix.business.BusinessSdk;
import com.lanlelin.core.AppContext;

/**
 * The app's Application: sets up the utilities' context, use-time tracking and BusinessSdk with
 * the app's settings (res/values/app_settings.xml).
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes first because ResUtils and the other utilities read this context.
        AppContext.init(this);
        // One resource flag is passed to both calls below.
        boolean debug = getResources().getBoolean(R.bool.app_debug);
        // Initialises MMKV, which init reads.
        BusinessSdk.registerUseTimeListener(this, debug);
        // Every id and key comes from string resources, so a channel or an ad id can change
        // without code changes.
        BusinessSdk.init(this, new BusinessConfig.Builder()
                .setChannel(getString(R.string.app_channel))
                .setHttpKey(getString(R.string.app_http_key))
                .setStaticsHttpKey(getString(R.string.app_statics_key))
                .setCsjAppId(getString(R.string.app_csj_id))
                .setGdtAppId(getString(R.string.app_gdt_id))
                .setKsAppId(getString(R.string.app_ks_id))
                .setBdAppId(getString(R.string.app_bd_id))
                .setAppName(getString(R.string.app_name))
                .build(), debug);
    }
}
