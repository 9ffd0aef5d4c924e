/*
 * Gives every ad test the same fresh start. Before each test it routes RxJava's computation timers
 * to clock and runs io work inline, resets the BusinessSdk static state, and starts BackendStub
 * with either the sample file or a document built around slots(). It then points both base URLs at
 * that server, runs BusinessSdk's listener registration and init, and opens a FragmentActivity
 * whose content view is container. After each test it stops the server and restores RxJava's
 * schedulers. Subclasses then drive time only through idle() and advance().
 */
package com.drarorix.business;

import android.app.Application;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import adstub.AdStubControl;
import backendstub.BackendStub;

import com.drarorix.business.helper.BusLaunchHelper;
import com.drarorix.business.helper.BusMMKVHelper;
import com.drarorix.business.http.ApiService;
import com.drarorix.statics.f.RetrofitManager;
import com.tencent.mmkv.MMKV;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared set-up of the ad-format tests: the backend stand-in serving {@link #slots()} (or the sample
 * data), BusinessSdk initialised as an app does (kuaishou allowed), RxJava's io work in place and its
 * timers on {@link #clock}, and a FragmentActivity whose content is {@link #container}. Callbacks
 * record what they got in {@link #events}.
 */
public abstract class AdTestBase {
    protected final TestScheduler clock = new TestScheduler();
    protected final List<String> events = new ArrayList<>();
    protected BackendStub server;
    protected Application app;
    protected FragmentActivity activity;
    protected FrameLayout container;

    /** The "slots" JSON object to serve, by adsName; null serves the sample data file. */
    protected String slots() {
        return null;
    }

    @Before
    public void startSdk() throws IOException {
        // Every computation timer waits on clock, so no timeout or countdown fires until advance()
        // moves it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // The trampoline runs io work on the calling thread, so HTTP results arrive within the
        // same call, not later.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        AdStubControl.reset();
        server = new BackendStub();
        // With slots() overridden, the served document wraps it with fixed httpKey and staticsKey
        // values, which init later reads back through server.httpKey() and server.staticsKey().
        String url = slots() == null ? server.start(new File(BackendStub.SAMPLE_DATA))
                : server.start(new ByteArrayInputStream(("{\"httpKey\":\"BusinessKey12345\","
                + "\"staticsKey\":\"StaticsKey123456\",\"slots\":" + slots() + "}").getBytes(StandardCharsets.UTF_8)));
        System.setProperty(ApiService.BASE_URL_PROPERTY, url);
        System.setProperty(RetrofitManager.BASE_URL_PROPERTY, url);
        // BusinessSdk keeps these in static fields, so each test resets them before init to start
        // from the same state.
        BusinessSdk.application = null;
        BusinessSdk.hasStartListenUseTime = false;
        BusinessSdk.startUseCnt = 0;
        BusinessSdk.isKwSdkInitSuccess = false;
        BusLaunchHelper.clear();
        app = RuntimeEnvironment.getApplication();
        BusinessSdk.registerUseTimeListener(app, true);
        // The flag is written before init so it is already in place when init runs.
        MMKV.defaultMMKV().putBoolean("can_init_kwsdk", true);
        BusinessSdk.init(app, new BusinessConfig.Builder().setChannel("huawei_01")
                .setHttpKey(server.httpKey()).setStaticsHttpKey(server.staticsKey()).setAppName("DiyPic")
                .setCsjAppId("csj-app").setGdtAppId("gdt-app").setKsAppId("ks-app").setBdAppId("bd-app").build(), true);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Delivers whatever init and the activity set-up posted before the test starts.
        idle();
    }

    @After
    public void stopSdk() {
        server.stop();
        AdStubControl.reset();
        // Restores the default schedulers so the clock and trampoline handlers set in startSdk do
        // not carry over.
        RxJavaPlugins.reset();
    }

    /** Runs what the stand-ins and RxJava posted to the main looper. */
    protected void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Moves RxJava's timers and the main looper on by ms. */
    protected void advance(long ms) {
        // Time moves in slices of at most 100 ms, alternating clock and looper, so work an Rx
        // timer posts runs in the same slice before the next timer fires. For example, 250 ms
        // becomes slices of 100, 100 and 50.
        for (long step = 0; step < ms; step += 100) {
            clock.advanceTimeBy(Math.min(100, ms - step), TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper(Math.min(100, ms - step), TimeUnit.MILLISECONDS);
        }
    }
}
