/*
 * Checks a full cold start under Robolectric. The lazily created MainApplication must set the app
 * context, the statistics SDK and the ad SDK configurations, post the common-config request to
 * BackendStub and store its reply. The launcher activity must then bind its views and track use
 * time through BusinessSdk. RxJava schedulers are replaced so that the use-time countdown only
 * advances on a TestScheduler the test moves by hand, while IO work runs inline. The backend URL
 * must be in system properties before RuntimeEnvironment.getApplication() first creates the
 * Application, which LazyApplication makes possible.
 */
package com.melvetro.diypic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import backendstub.BackendStub;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.drarorix.business.BusinessSdk;
import com.drarorix.business.helper.BusMMKVHelper;
import com.drarorix.business.http.ApiService;
import com.drarorix.statics.StaticsPreferences;
import com.drarorix.statics.StaticsSdk;
import com.drarorix.statics.f.RetrofitManager;
import com.kwad.sdk.api.KsAdSDK;
import com.lanlelin.core.AppContext;
import com.qq.e.comm.managers.GDTADManager;
import com.tencent.mmkv.MMKV;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The app starts as a device starts it: the manifest's Application (created lazily, once the
 * backend stand-in is up), then the activity the launcher intent names.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStartTest {

    /**
     * One BackendStub per test instance; tearDown stops it.
     */
    private final BackendStub server = new BackendStub();

    @After
    public void tearDown() {
        server.stop();
        // Resetting the Rx hooks and clearing both URL properties keeps the TestScheduler and this
        // port from leaking into later tests in the same JVM.
        RxJavaPlugins.reset();
        System.clearProperty(ApiService.BASE_URL_PROPERTY);
        System.clearProperty(RetrofitManager.BASE_URL_PROPERTY);
    }

    @Test
    public void appStartsThroughManifestAndSetsSdkGoing() throws Exception {
        TestScheduler clock = new TestScheduler();
        // With the computation scheduler swapped for clock, timed emissions happen only on
        // advanceTimeBy; trampoline runs IO work synchronously on the calling thread, so replies
        // are stored before the asserts below.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // a new process: no use-time session left in BusinessSdk's statics by earlier tests
        if (BusinessSdk.countdownDisposable != null) {
            // A countdown left by an earlier test could otherwise keep writing bus_end_time into
            // this test's MMKV.
            BusinessSdk.countdownDisposable.dispose();
        }
        BusinessSdk.countdownDisposable = null;
        BusinessSdk.hasStartListenUseTime = false;
        BusinessSdk.startUseCnt = 0;
        // The server starts before the Application exists, because the Application is only created
        // at getApplication() below and reads these properties then.
        String url = server.start(new File(BackendStub.SAMPLE_DATA));
        System.setProperty(ApiService.BASE_URL_PROPERTY, url);
        System.setProperty(RetrofitManager.BASE_URL_PROPERTY, url);

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertSame(app, AppContext.getContext());
        assertSame(app, StaticsSdk.appContext);
        assertEquals("csj-app-1", TTAdSdk.config.appId);
        assertEquals("gdt-app-1", GDTADManager.getInstance().appId);
        assertEquals("bd-app-1", BDAdConfig.current.appsid);
        // kuaishou waits for can_init_kwsdk, which no first start has
        assertNull(KsAdSDK.getLoadManager());
        // The common-config request must be the first one recorded, within 5 seconds.
        BackendStub.Recorded config = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/api/app/commonConfig", config.path);
        assertNotNull(config.json);
        // The version form field carries the app's version name.
        assertEquals("1.0.0", config.form.get("version"));
        MMKV kv = BusMMKVHelper.getDefaultMMKV();
        // These values come from the commonConfig of the sample data file, so they show the reply
        // was decrypted and stored.
        assertEquals(5, kv.getInt("ad_click_max_count", -1));
        assertEquals(600, kv.getLong("lockScreenInterval", -1));
        assertEquals("https://feed.example/vitro", StaticsPreferences.getInstance().getString("vitro_silence_feed_url", null));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        LauncherActivity activity = controller.get();
        assertSame(activity.findViewById(R.id.iv_ad), activity.iv);

        // bus_start_time is written when the launcher activity starts; -1 would mean it never was.
        long start = kv.getLong("bus_start_time", -1);
        assertTrue(start > 0);
        // Two seconds on the test clock must leave bus_end_time exactly 3000 ms after the start:
        // for example, a start of 1000 gives 4000.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        assertEquals(start + 3000, kv.getLong("bus_end_time", -1));
        // Pausing and stopping the activity must end the session, which disposes the countdown,
        // nulls it and clears the listening flag.
        controller.pause().stop();
        assertNull(BusinessSdk.countdownDisposable);
        assertFalse(BusinessSdk.hasStartListenUseTime);
        // More clock time after the stop leaves bus_end_time unchanged, which proves the countdown
        // no longer runs.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        assertEquals(start + 3000, kv.getLong("bus_end_time", -1));

        // Destroy must unbind the views, so iv becomes null and a second unbind throws with this
        // message.
        controller.destroy();
        assertNull(activity.iv);
        try {
            activity.unbinder.unbind();
            fail("a second unbind must throw");
        } catch (IllegalStateException expected) {
            assertEquals("Bindings already cleared.", expected.getMessage());
        }
    }
}
