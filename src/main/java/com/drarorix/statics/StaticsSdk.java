/*
 * Sets up the analytics SDK: it checks its arguments, keeps the application context and
 * environment in static fields, and passes the channel to AppInfo and the key to RetrofitManager.
 */
package com.drarorix.statics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.drarorix.statics.f.RetrofitManager;
import com.drarorix.statics.g.AppInfo;

public class StaticsSdk {

    public static Context appContext;
    public static String environment;

    public static void init(Application application, StaticsConfig config, boolean debug) {
        // A null argument only logs an error, leaving every static field as it was, so
        // StaticsPreferences would still fail afterwards.
        if (application == null || config == null) {
            Log.e("StaticsSdk", "请设置正确的参数");
            return;
        }
        appContext = application.getApplicationContext();
        environment = config.environment;
        AppInfo.init(appContext);
        AppInfo.setAppChannel(config.channel);
        RetrofitManager.getInstance().init(config.key);
    }
}
