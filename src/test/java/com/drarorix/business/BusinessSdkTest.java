/*
 * Starts BusinessSdk on the Robolectric application against BackendStub and checks what it leaves
 * behind: values in MMKV and StaticsPreferences, static fields of the ad SDKs, and the requests
 * the server recorded. setUp resets the static SDK state and points both HTTP clients at a fresh
 * server, so each test begins from a first launch. Timer work runs on the TestScheduler clock, so
 * tests move session ticks and countdowns forward by hand. Load statistics and the click cap are
 * driven through a small BaseCallbackWrapper subclass instead of a real ad load.
 */
package com.drarorix.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import backendstub.BackendStub;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.drarorix.business.base.BaseCallbackWrapper;
import com.drarorix.business.base.IBaseAdCallback;
import com.drarorix.business.entity.StaticsEntity;
import com.drarorix.business.helper.AdClickHelper;
import com.drarorix.business.helper.BusLaunchHelper;
import com.drarorix.business.helper.BusMMKVHelper;
import com.drarorix.business.http.ApiService;
import com.drarorix.business.http.IConfigService;
import com.drarorix.statics.StaticsPreferences;
import com.drarorix.statics.StaticsSdk;
import com.drarorix.statics.f.RetrofitManager;
import com.drarorix.statics.g.AppInfo;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tencent.mmkv.MMKV;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * BusinessSdk as an app's Application runs it, against the backend stand-in. RxJava's io work runs
 * in place and its timers on a TestScheduler, so every request has been answered when a call returns.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessSdkTest {

    /**
     * commonConfig served by default. Its adShowNum 3 becomes the click cap used by
     * clickCapCallsListenerOnceOnTheClickThatReachesIt, and the other fields are read back in
     * initSetsUpStatisticsNetworksAndCommonConfig.
     */
    private static final String COMMON = "{\"switch\":{\"showVitroCharge\":true},\"config\":{\"adShowNum\":3,"
            + "\"vitroSilenceTime\":30,\"vitroUrl\":\"https://feed.example/v\",\"lockScreenInterval\":600}}";

    /**
     * Computation work, including use-time ticks and the statistics countdown, runs on this clock
     * and moves only when a test advances it.
     */
    private final TestScheduler clock = new TestScheduler();
    private BackendStub server;
    private Application app;
    private MMKV kv;
    /**
     * Counts calls to the config's click listener; it should stay 0 until the cap is reached and
     * then become 1.
     */
    private int reachedMax;

    @Before
    public void setUp() throws IOException {
        // Both handlers are installed before any SDK code runs, so every timer and request made
        // during the test uses them.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        startServer(COMMON);
        // BusinessSdk and BusLaunchHelper keep their state in statics that survive between tests
        // in one JVM, so they are reset here by hand.
        BusinessSdk.application = null;
        BusinessSdk.firstLaunchTime = -1;
        BusinessSdk.hasStartListenUseTime = false;
        BusinessSdk.startUseCnt = 0;
        BusinessSdk.isKwSdkInitSuccess = false;
        BusLaunchHelper.clear();
        app = RuntimeEnvironment.getApplication();
        // Registered before any activity is built; otherwise
        // useTimeTracksSessionsOverActivityStartAndStop would see no session start.
        BusinessSdk.registerUseTimeListener(app, true);
        kv = BusMMKVHelper.getDefaultMMKV();
    }

    @After
    public void tearDown() {
        server.stop();
        // Removes the scheduler handlers so later test classes get the real RxJava schedulers
        // back.
        RxJavaPlugins.reset();
    }

    private void startServer(String commonConfig) throws IOException {
        if (server != null) {
            server.stop();
        }
        // The reply keys match setHttpKey and setStaticsHttpKey in config(), so BackendStub can
        // decrypt requests and encrypt replies. A null commonConfig leaves that field out of the
        // reply altogether.
        String data = "{\"httpKey\":\"BusinessKey12345\",\"staticsKey\":\"StaticsKey123456\","
                + (commonConfig == null ? "" : "\"commonConfig\":" + commonConfig + ",") + "\"slots\":{}}";
        server = new BackendStub();
        String url = server.start(new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)));
        // Both the business API and the statistics client read their base URL from these
        // properties, so both reach the same server.
        System.setProperty(ApiService.BASE_URL_PROPERTY, url);
        System.setProperty(RetrofitManager.BASE_URL_PROPERTY, url);
    }

    private BusinessConfig.Builder config() {
        // A full config with every network's app id set; tests change a single field through the
        // returned builder before build().
        return new BusinessConfig.Builder().setChannel("huawei_01").setImei("imei-1").setAndroidId("aid-1")
                .setHttpKey("BusinessKey12345").setStaticsHttpKey("StaticsKey123456").setAppName("Diy Pic")
                .setCsjAppId("csj-app").setGdtAppId("gdt-app").setKsAppId("ks-app").setBdAppId("bd-app")
                .setVisitor(true).setSignCity("Hangzhou").setAdClickListener(() -> reachedMax++);
    }

    private void init() {
        BusinessSdk.init(app, config().build(), true);
    }

    /** The decrypted statistics events the stand-in got with this "api" value. */
    private List<JSONObject> events(String api) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (BackendStub.Recorded r : server.requests()) {
            if (r.path.equals("/api/app/event") && api.equals(new JSONObject(r.json).optString("api"))) {
                found.add(new JSONObject(r.json));
            }
        }
        return found;
    }

    /**
     * The newest request that is not a statistics event, or null if there is none, so tests see
     * the business call made last.
     */
    private BackendStub.Recorded lastBusinessRequest() {
        List<BackendStub.Recorded> all = server.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (!all.get(i).path.equals("/api/app/event")) {
                return all.get(i);
            }
        }
        return null;
    }

    @Test
    public void useTimeTracksSessionsOverActivityStartAndStop() {
        // setup() starts the activity, which opens a use-time session and stores its start in
        // bus_start_time.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        long start = kv.getLong("bus_start_time", -1);
        assertTrue(start > 0);
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        // a tick a second from the session start: 0..5 s give six
        assertEquals(start + 6000, kv.getLong("bus_end_time", -1));
        // bus_use_time is written only when a new session starts, so it stays unset during the
        // first one.
        assertEquals(-1, kv.getLong("bus_use_time", -1));

        // a second activity joins the session; the session ends with the last stop
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // A second activity joining the open session leaves its start unchanged.
        assertEquals(start, kv.getLong("bus_start_time", -1));
        first.pause().stop();
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        // Ticks continue while one activity is still started: one more second moves the end from
        // start + 6000 to start + 7000.
        assertEquals(start + 7000, kv.getLong("bus_end_time", -1));
        second.pause().stop();
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        // After the last stop no ticks arrive, so five more seconds leave the end at start + 7000.
        assertEquals(start + 7000, kv.getLong("bus_end_time", -1));

        // an instant relaunch: the session length is kept, the gap floored at 1000 ms
        second.restart().resume();
        // The relaunch stores end minus start as the session length: 7000 ms.
        assertEquals(7000, kv.getLong("bus_use_time", -1));
        assertEquals(1000, kv.getLong("bus_use_gap", -1));
        second.pause().stop();

        // a shorter session ended 3 s before the last start: the longest session and the shortest gap stay
        long now = kv.getLong("bus_start_time", -1);
        // The faked previous session lasts 2000 ms, shorter than the stored 7000, so the use time
        // stays 7000. Its end, 3000 ms before the restart, gives a gap of about 3000 ms, which
        // replaces the stored 5000.
        kv.putLong("bus_start_time", now - 5000).putLong("bus_end_time", now - 3000).putLong("bus_use_gap", 5000);
        second.restart().resume();
        assertEquals(7000, kv.getLong("bus_use_time", -1));
        long gap = kv.getLong("bus_use_gap", -1);
        assertTrue(String.valueOf(gap), gap >= 3000 && gap < 4000);
    }

    @Test
    public void initSetsUpStatisticsNetworksAndCommonConfig() throws Exception {
        // These SDK fields are cleared first so the assertions below can only pass if this init
        // set them.
        TTAdSdk.config = null;
        GDTADManager.getInstance().appId = null;
        GlobalSetting.channel = 0;
        BDAdConfig.current = null;
        // A firstLaunchTime of 12_345_000 ms is stored in seconds, giving the 12_345 checked
        // below.
        BusinessSdk.init(app, config().setFirstLaunchTime(12_345_000L).build(), true);

        assertEquals(app, StaticsSdk.appContext);
        assertEquals("huawei_01", AppInfo.getAppChannel());
        assertEquals("csj-app", TTAdSdk.config.appId);
        assertEquals("gdt-app", GDTADManager.getInstance().appId);
        assertEquals(8, GlobalSetting.channel);
        assertEquals("bd-app", BDAdConfig.current.appsid);
        // Stays false on this first init because can_init_kwsdk has not been set.
        assertFalse(BusinessSdk.isKwSdkInitSuccess);
        assertEquals(0, kv.getInt("bus_update_cnt", -1));
        int versionCode = kv.getInt("bus_version_code", -1);
        assertEquals(12_345, kv.getLong("server_launch_time", -1));

        StaticsPreferences sp = StaticsPreferences.getInstance();
        // Each field of COMMON lands in its own store: the switch object as JSON in vitro_sp, and
        // adShowNum 3 as ad_click_max_count.
        assertTrue(new JSONObject(sp.getString("vitro_sp", "{}")).getBoolean("showVitroCharge"));
        assertEquals(30, sp.getInt("vitro_silence_time_sp", -1));
        assertEquals("https://feed.example/v", sp.getString("vitro_silence_feed_url", null));
        assertEquals(3, kv.getInt("ad_click_max_count", -1));
        assertEquals(600, kv.getLong("lockScreenInterval", -1));

        // kuaishou once allowed; a changed version code counts one update
        kv.putBoolean("can_init_kwsdk", true).putInt("bus_version_code", versionCode + 1);
        init();
        // The stored version code differs from the app's, so this init counts one update and
        // writes the app's code back.
        assertTrue(BusinessSdk.isKwSdkInitSuccess);
        assertEquals(1, kv.getInt("bus_update_cnt", -1));
        assertEquals(versionCode, kv.getInt("bus_version_code", -1));
        // With the codes now equal, the update count stays at 1.
        init();
        assertEquals(1, kv.getInt("bus_update_cnt", -1));
    }

    @Test
    public void initWithoutApplicationOrConfigOnlyLogs() {
        BusinessSdk.context = null;
        // A null application and a null config each stop init early: no context is set and no
        // request is sent.
        BusinessSdk.init(null, config().build(), true);
        BusinessSdk.init(app, null, true);
        assertNull(BusinessSdk.context);
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void commonConfigKeepsOldValuesOnOtherCodeOrFailure() throws IOException {
        StaticsPreferences.getInstance().setString("vitro_sp", "old");
        kv.putInt("ad_click_max_count", 9);
        // The reply now has no commonConfig, so the earlier values should stay in place.
        startServer(null);
        init();
        assertEquals("/api/app/commonConfig", lastBusinessRequest().path);
        // With the server stopped the request fails, and the stored values are still kept.
        server.stop();
        init();
        assertEquals("old", StaticsPreferences.getInstance().getString("vitro_sp", null));
        assertEquals(9, kv.getInt("ad_click_max_count", -1));
    }

    @Test
    public void businessRequestsCarryCommonParamsAndServerTime() throws Exception {
        kv.putLong("bus_use_time", 30_000).putLong("bus_start_time", 1000).putLong("bus_end_time", 61_000)
                .putLong("bus_use_gap", 5000);
        // The launch count and hot-start flag set here come back as the openTimes and isHotStart
        // form fields.
        ConfigManager.setLaunchCnt(3);
        ConfigManager.setIsHotStart(true);
        // Granted so that the request reports phonePre as 1.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Brackets init in whole seconds, because the first reply's time, stored as the launch
        // time, is in seconds.
        long before = System.currentTimeMillis() / 1000;
        init();
        long after = System.currentTimeMillis() / 1000;

        BackendStub.Recorded request = lastBusinessRequest();
        assertEquals(app.getPackageName(), request.headers.get("BUSINESSID"));
        assertEquals("huawei_01", request.form.get("channel"));
        assertEquals(AppInfo.getInstallChannel(), request.form.get("installChannel"));
        assertEquals("3", request.form.get("openTimes"));
        assertEquals("true", request.form.get("isHotStart"));
        // setUp reset firstLaunchTime to -1 and config() sets none, so the field carries -1.
        assertEquals("-1", request.form.get("firstLaunchTime"));
        assertEquals("true", request.form.get("visitor"));
        assertEquals(AppInfo.getUid(), request.form.get("uid"));
        JSONObject hg = new JSONObject(request.json);
        assertEquals("imei-1", hg.getString("imei"));
        assertEquals("aid-1", hg.getString("androidId"));
        assertEquals("Hangzhou", hg.getString("signCity"));
        assertEquals(1, hg.getInt("phonePre"));
        assertEquals(0, hg.getInt("locationFind"));
        // the stored session 1 s..61 s corrects the stored 30 s; the stored gap 5 s is the shorter
        assertEquals("60", hg.getString("singleUseTime"));
        assertEquals("5", hg.getString("startupInterval"));

        // the first reply's time is the launch time, later ones give the gap from it
        long launch = kv.getLong("server_launch_time", -1);
        assertTrue(launch >= before && launch <= after);
        // Moves the stored launch time 100 s earlier. The next request sends it as
        // firstLaunchTime, and the reply's time minus it, about 100 s, is stored as the gap.
        kv.putLong("server_launch_time", launch - 100);
        // blockingFirst waits for the reply, so both stored values are written before the asserts
        // read them.
        ApiService.getInstance().getApi(IConfigService.class).getVitroConfig("").blockingFirst();
        assertEquals(String.valueOf(launch - 100), lastBusinessRequest().form.get("firstLaunchTime"));
        long gap = kv.getLong("time_gap_from_first_launch", -1);
        assertTrue(String.valueOf(gap), gap >= 100 && gap < 110);
    }

    @Test
    public void plainReplyPassesThroughUndecrypted() throws IOException {
        // A MockWebServer returns an unencrypted body; only the business base URL is moved to it,
        // and statistics still go to BackendStub.
        try (MockWebServer plain = new MockWebServer()) {
            plain.enqueue(new MockResponse().setBody("{\"code\":1,\"data\":{\"config\":{\"adShowNum\":4}},\"time\":77}"));
            plain.start();
            System.setProperty(ApiService.BASE_URL_PROPERTY, plain.url("/").toString());
            init();
        }
        // adShowNum 4 and time 77 from the plain body are stored just as decrypted values would
        // be.
        assertEquals(4, kv.getInt("ad_click_max_count", -1));
        assertEquals(77, kv.getLong("server_launch_time", -1));
    }

    @Test
    public void clickCapCallsListenerOnceOnTheClickThatReachesIt() throws Exception {
        init();
        Wrapper wrapper = new Wrapper();
        wrapper.click();
        wrapper.click();
        assertFalse(AdClickHelper.exceedMaxClickCnt());
        assertEquals(0, reachedMax);
        // The cap from COMMON is 3, so this third click reaches it and calls the listener; the
        // fourth click calls nothing more.
        wrapper.click();
        assertTrue(AdClickHelper.exceedMaxClickCnt());
        assertEquals(1, reachedMax);
        wrapper.click();
        assertEquals(1, reachedMax);
        // The reach event is reported once, matching the single listener call.
        assertEquals(1, events("reach_max_ad_click_cnt").size());
    }

    @Test
    public void loadStatisticsAreReportedOnceWhenNoRequestIsPending() throws Exception {
        init();
        Wrapper wrapper = new Wrapper();
        wrapper.startStaticsCountDown();
        // With one request still pending, sendStatics holds the report back.
        wrapper.requestCnt = 1;
        wrapper.sendStatics();
        assertTrue(events("ad_load_progress").isEmpty());

        wrapper.requestCnt = 0;
        // No request is pending and every group has timed out, so the next sendStatics reports and
        // calls callbackOnError once. The two later calls, even the one without the pending check,
        // send nothing more.
        wrapper.isAllGroupTimeOut = true;
        wrapper.sendStatics();
        wrapper.sendStatics();
        wrapper.sendStaticsWithoutCheck();
        assertEquals(1, wrapper.allGroupTimeouts);
        List<JSONObject> sent = events("ad_load_progress");
        assertEquals(1, sent.size());
        // event_name carries the entity's adName; extra_name holds the entity's result and events
        // as a JSON string.
        assertEquals("home_feed", sent.get(0).getString("event_name"));
        JSONObject extra = new JSONObject(sent.get(0).getString("extra_name"));
        assertEquals("range_show_success_1_2", extra.getString("adResultConsume"));
        assertEquals("load_ad_start", extra.getJSONArray("events").getJSONObject(0).getString("event"));
    }

    @Test
    public void staticsCountDownForcesTheReportAtItsEnd() throws Exception {
        init();
        Wrapper wrapper = new Wrapper();
        // Two requests stay pending throughout, so only the end of the countdown can send the
        // report.
        wrapper.requestCnt = 2;
        wrapper.startStaticsCountDown();
        // 200 ticks 100 ms apart, taken on the main looper
        for (int i = 0; i < 198; i++) {
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(events("ad_load_progress").isEmpty());
        // The 199th advance of 100 ms ends the countdown and forces a single report marked
        // statics_out_time, even though requests are still pending.
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper();
        List<JSONObject> sent = events("ad_load_progress");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getString("extra_name").contains("statics_out_time"));
    }

    @Test
    public void launchTimingsAreHandedOutOnce() throws Exception {
        init();
        BusLaunchHelper.addLoadDataEnd();
        BusLaunchHelper.addLoadAdStart();
        BusLaunchHelper.addLoadAdEnd();
        JSONObject time = new JSONObject(BusLaunchHelper.getTime()).getJSONObject("bus_time");
        JSONObject initTime = time.getJSONObject("init");
        for (String step : new String[]{"bus_statics_init", "csj_init", "gdt_init", "bd_init", "bus_http_init"}) {
            assertTrue(step, initTime.getLong(step) >= 0);
        }
        // No ks_init entry, because that init did not run here.
        assertFalse(initTime.has("ks_init"));
        // addLoadDataEnd without a matching start leaves no load_data entry, while load_ad gets
        // its start and end.
        assertFalse(time.getJSONObject("load").has("load_data"));
        assertTrue(time.getJSONObject("load").getLong("load_ad") < 60_000);
        // getTime hands out the timings once and then empties both sections.
        assertEquals("{\"bus_time\":{\"init\":{},\"load\":{}}}", BusLaunchHelper.getTime());
    }

    /** A load's callback wrapper as the ad formats make one. */
    private static class Wrapper extends BaseCallbackWrapper {
        int allGroupTimeouts;

        Wrapper() {
            // The statistics entity is filled by hand as an ad format would fill it, so
            // sendStatics has an adName, a result and one event to report.
            staticsEntity = new StaticsEntity();
            staticsEntity.adName = "home_feed";
            staticsEntity.adResultConsume = "range_show_success_1_2";
            staticsEntity.events = new ArrayList<>();
            staticsEntity.events.add(new StaticsEntity.EventEntity("load_ad_start", "csj-home-feed"));
        }

        void click() {
            onAdClick("bytedance");
        }

        @Override
        public IBaseAdCallback getCallback() {
            return null;
        }

        @Override
        protected void callbackOnError(int errorCode, String errorMsg, String currSelectAdId) {
            // Counts how many times the load was ended through the error path, so a test can tell
            // one call from a repeat.
            allGroupTimeouts++;
        }
    }
}
