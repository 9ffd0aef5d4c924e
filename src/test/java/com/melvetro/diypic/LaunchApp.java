/*
 * Prints the app's cold start instead of asserting it. It starts BackendStub and points both
 * backend URL properties at it, lets the lazily created Application start, and waits for its first
 * request and the stored config. It then starts the launcher activity and prints the SDK, MMKV,
 * config and request state, draws the window to target/launcher.png, and finally stops and
 * destroys the activity. No scheduler is replaced and the waits use real time, so the output can
 * differ between runs.
 */
package com.melvetro.diypic;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import backendstub.BackendStub;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.drarorix.business.helper.BusMMKVHelper;
import com.drarorix.business.http.ApiService;
import com.drarorix.statics.StaticsPreferences;
import com.drarorix.statics.f.RetrofitManager;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.GDTADManager;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app against the backend stand-in as a device would (the manifest's Application, then
 * the launcher intent's activity), prints what started and saves target/launcher.png:
 * mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void run() throws Exception {
        BackendStub server = new BackendStub();
        String url = server.start(new File(BackendStub.SAMPLE_DATA));
        // Both properties must be set before getApplication() creates the Application below.
        System.setProperty(ApiService.BASE_URL_PROPERTY, url);
        System.setProperty(RetrofitManager.BASE_URL_PROPERTY, url);
        System.out.println("backend stand-in at " + url);

        // The Application is created here, after the stand-in is up.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The result is ignored; this only waits up to 10 seconds for the first request so that
        // the config reply has a chance to arrive.
        server.takeRequest(10, TimeUnit.SECONDS);
        MMKV kv = BusMMKVHelper.getDefaultMMKV();
        // Polls at most 100 times at 50 ms, about 5 seconds, until lockScreenInterval is stored by
        // the config reply; -1 means it is not written yet.
        for (int i = 0; i < 100 && kv.getLong("lockScreenInterval", -1) == -1; i++) {
            Thread.sleep(50);
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher intent: " + launch.getComponent().getClassName());
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        LauncherActivity activity = controller.get();
        // Runs tasks already posted to the main looper, then gives work on other threads 1.5
        // seconds of real time.
        ShadowLooper.idleMainLooper();
        Thread.sleep(1500);
        System.out.println("bound iv: " + activity.iv + " (" + activity.iv.getWidth() + "x" + activity.iv.getHeight() + ")");

        System.out.println("ad SDK stand-ins: csj app id " + TTAdSdk.config.appId + ", gdt app id "
                + GDTADManager.getInstance().appId + ", baidu app id " + BDAdConfig.current.appsid
                + ", kuaishou " + (KsAdSDK.getLoadManager() == null ? "not initialised (no can_init_kwsdk yet)" : "initialised"));
        // Reads the MMKV contents through the SharedPreferences file named MMKV.NAME; the TreeMap
        // sorts the keys so the printout is in a stable order.
        System.out.println("MMKV: " + new TreeMap<>(app.getSharedPreferences(MMKV.NAME, 0).getAll()));
        System.out.println("stored common config:");
        for (Map.Entry<String, ?> e : new TreeMap<>(StaticsPreferences.getInstance().getPreferences().getAll()).entrySet()) {
            // Only the statistics preferences whose keys start with "vitro" are printed.
            if (e.getKey().startsWith("vitro")) {
                System.out.println("  " + e.getKey() + " = " + e.getValue());
            }
        }
        System.out.println("requests the stand-in got:");
        for (BackendStub.Recorded r : server.requests()) {
            System.out.println("  POST " + r.path + " (version " + r.form.get("version") + ") -> " + r.json);
        }

        View root = activity.getWindow().getDecorView();
        // The decor view has been laid out by setup(); a zero width or height would make
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());

        // The activity is stopped before it is destroyed, and bus_end_time and iv are printed
        // afterwards to show what the lifecycle cleared.
        controller.pause().stop().destroy();
        System.out.println("after stop and destroy: bus_end_time " + kv.getLong("bus_end_time", -1) + ", iv " + activity.iv);
        server.stop();
    }
}
