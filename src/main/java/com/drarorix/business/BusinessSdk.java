/*
 * Tracks how long the app stays in the foreground and starts several ad SDKs, a statistics
 * service, an HTTP client and a remote ad configuration. registerUseTimeListener counts started
 * activities. On the first resume of a session it works out the last session's length and launch
 * gap from MMKV keys, then a once-per-second ticker writes the latest end time, and the ticker
 * stops when no activity is started. init copies config fields into static state, initializes each
 * service in turn while timing each step with BusLaunchHelper.addInitTime, counts version changes,
 * and then fetches the remote config on an io thread and stores it. The static fields are written
 * from both the main thread callbacks and the io ticker.
 */
package com.drarorix.business;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.drarorix.business.constant.CodeConstants;
import com.drarorix.business.entity.VitroConfig;
import com.drarorix.business.helper.BusLaunchHelper;
import com.drarorix.business.helper.BusMMKVHelper;
import com.drarorix.business.helper.ChannelHelper;
import com.drarorix.business.http.ApiService;
import com.drarorix.business.http.IConfigService;
import com.drarorix.business.interfaces.IAdClickListener;
import com.drarorix.business.utils.BusLogUtils;
import com.drarorix.business.utils.BusPackageUtils;
import com.drarorix.statics.StaticsConfig;
import com.drarorix.statics.StaticsPreferences;
import com.drarorix.statics.StaticsSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.lanlelin.core.c.JsonUtil;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tencent.mmkv.MMKV;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BusinessSdk {

    /**
     * Passed as the debug flag to the statistics, pangle, kuaishou SDK configs; set by both
     * registerUseTimeListener and init.
     */
    public static boolean debug;
    /**
     * The application context, assigned only by init.
     */
    public static Context context;
    public static Application application;
    /**
     * Becomes true only after KsAdSDK.init returns without an exception; stays false when the
     * can_init_kwsdk flag is unset.
     */
    public static boolean isKwSdkInitSuccess;
    /**
     * Copied from the config in init and also handed to StaticsConfig as its environment value.
     */
    public static String imei;
    public static String androidId;
    public static String channel;
    public static final boolean IS_GRO_MORE = false;

    /**
     * Stays -1 until init receives a server value, then holds it in seconds, e.g. 5,500 ms becomes
     * 5.
     */
    public static long firstLaunchTime = -1;

    /**
     * Number of activities started but not yet stopped; it reaching zero ends a foreground
     * session.
     */
    public static int startUseCnt = 0;
    /**
     * Set on the first resume of a session and cleared when startUseCnt reaches zero, so only one
     * ticker runs per session.
     */
    public static volatile boolean hasStartListenUseTime = false;
    /**
     * Session start time, then advanced by 1000 on every tick so it always equals the last end
     * time written.
     */
    public static long start;
    /**
     * Handle of the running ticker, disposed and set to null when the last started activity stops.
     */
    public static Disposable countdownDisposable;
    /**
     * Guards the check-and-set of hasStartListenUseTime in onActivityResumed.
     */
    public static final Object useTimeLock = new Object();

    public static IAdClickListener iAdClickListener;

    /**
     * Installs lifecycle callbacks that measure foreground use; MMKV.initialize is called here and
     * not in init.
     */
    public static void registerUseTimeListener(Application application, boolean debug) {
        MMKV.initialize(application);
        BusinessSdk.application = application;
        BusinessSdk.debug = debug;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                BusLogUtils.e("onActivityCreated " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                BusLogUtils.e("onActivityStarted " + activity.getClass().getSimpleName());
                // Counts each activity entering the started state; onActivityStopped undoes it.
                startUseCnt++;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Makes the flag test and set atomic, so two resumes cannot start two tickers.
                synchronized (useTimeLock) {
                    BusLogUtils.e("onActivityResumed " + activity.getClass().getSimpleName());
                    if (!hasStartListenUseTime) {
                        hasStartListenUseTime = true;
                        BusLogUtils.e("开始倒计时");
                        //统计使用时长
                        start = System.currentTimeMillis();
                        long defaultStartTime = BusMMKVHelper.getDefaultMMKV().getLong("bus_start_time", -1);
                        long lastUseTime = BusMMKVHelper.getDefaultMMKV().getLong("bus_use_time", -1);
                        long endTime = BusMMKVHelper.getDefaultMMKV().getLong("bus_end_time", -1);

                        // On the very first session no end time exists, so only bus_start_time is
                        // written. Otherwise the previous session length is end minus start,
                        // keeping the largest seen: start 10,000 and end 70,000 give 60,000,
                        // stored over an earlier 45,000.
                        if (endTime != -1) {
                            long useMaxTime = endTime - defaultStartTime;
                            BusMMKVHelper.getDefaultMMKV().putLong("bus_use_time", Math.max(lastUseTime, useMaxTime));
                            BusLogUtils.e("上次单次使用时长 " + Math.max(lastUseTime, useMaxTime));

                            long lastUseGap = BusMMKVHelper.getDefaultMMKV().getLong("bus_use_gap", -1);
                            // The gap is the time from the previous session's last tick to now;
                            // the first one is stored as is, with a floor of 1000 ms.
                            if (lastUseGap == -1) {
                                long useGap = Math.max(start - endTime, 1000L);
                                BusMMKVHelper.getDefaultMMKV().putLong("bus_use_gap", useGap);
                                BusLogUtils.e("上次启动间隔 " + useGap);
                            } else {
                                // Keeps the shortest gap seen, never below 1000 ms: a stored
                                // 30,000 and a new gap of 5,000 give 5,000; a new gap of 200 gives
                                // 1000.
                                long useGap = Math.max(Math.min(lastUseGap, start - endTime), 1000L);
                                BusMMKVHelper.getDefaultMMKV().putLong("bus_use_gap", useGap);
                                BusLogUtils.e("上次启动间隔 " + useGap);
                            }
                        }

                        // Saved so the next session can compute this session's length from it.
                        BusMMKVHelper.getDefaultMMKV().putLong("bus_start_time", start);

                        // 每秒记录一次结束时间
                        countdownDisposable = Flowable.intervalRange(0, Integer.MAX_VALUE, 0, 1, TimeUnit.SECONDS).observeOn(Schedulers.io())
                                .subscribeOn(Schedulers.io()).doOnNext(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        // intervalRange with zero delay emits at once, so the
                                        // first write is start plus 1000 and each later tick adds
                                        // another second, instead of reading the clock.
                                        start += 1000;
                                        BusMMKVHelper.getDefaultMMKV().putLong("bus_end_time", start);
                                    }
                                }).doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                    }
                                }).doOnComplete(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                    }
                                }).subscribe();
                    }
                }


            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                BusLogUtils.e("onActivityPaused " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                BusLogUtils.e("onActivityStopped " + activity.getClass().getSimpleName() + " " + startUseCnt);
                // When the count reaches zero the ticker is disposed, so bus_end_time keeps the
                // last tick for the next session's length and gap.
                startUseCnt--;
                if (startUseCnt == 0) {
                    if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                        countdownDisposable.dispose();
                        countdownDisposable = null;
                        BusLogUtils.e("取消计时");
                    }
                }
                // Clearing the flag lets the next resume begin a new session and a new ticker.
                if (startUseCnt == 0) {
                    hasStartListenUseTime = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                BusLogUtils.e("onActivityDestroyed " + activity.getClass().getSimpleName());
            }
        });
    }

    /**
     * Returns after logging when application or config is null, leaving every static field
     * unchanged.
     */
    public static void init(Application application, BusinessConfig config, boolean debug) {
        if (application == null || config == null) {
            Log.e("BusinessSdk", "请设置正确的参数");
            return;
        }

        BusinessSdk.application = application;
        BusinessSdk.context = application.getApplicationContext();
        BusinessSdk.debug = debug;
        BusinessSdk.imei = config.imei;
        BusinessSdk.androidId = config.androidId;

        BusinessSdk.iAdClickListener = config.iAdClickListener;

        BusLogUtils.e("外部传入的IMEI " + imei + "AndroidId " + androidId);

        //统计服务器传来的首次启动时间
        if (config.firstLaunchTime != -1) {
            // The config value is taken as milliseconds and stored in seconds under
            // server_launch_time; -1 means none was given.
            firstLaunchTime = config.firstLaunchTime / 1000;
            BusMMKVHelper.getDefaultMMKV().putLong("server_launch_time", firstLaunchTime);
        }

        String channel = config.channel;
        // Visitor state and signCity go into BusinessRequestConfig's static fields.
        BusinessRequestConfig.isVisitor = config.isVisitor;
        BusinessRequestConfig.signCity = config.signCity;
        BusPackageUtils.setChannel(channel);
        //统计服务
        // A local start, apart from the field the use-time ticker moves on another thread. It is
        // reset before each step, so every addInitTime entry covers only that step.
        long start = System.currentTimeMillis();
        // The statistics service is set up with the statistics key, the channel and the IMEI as
        // environment.
        StaticsSdk.init(application, new StaticsConfig.Builder().setKey(config.staticsHttpKey).setChannel(channel)
                .setEnvironment(config.imei).build(), debug);
        BusLaunchHelper.addInitTime("bus_statics_init", start);

        //穿山甲
        start = System.currentTimeMillis();

        BusLogUtils.e("开始初始化穿山甲");

        // Success only logs and failure is ignored; the timing below covers only the synchronous
        // part of this call.
        TTAdSdk.init(application, new TTAdConfig.Builder().appId(config.csjAppId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(config.appName)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(debug)
                .directDownloadNetworkType(4, 5) //允许直接下载的网络状态集合
                .supportMultiProcess(false)
                .build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                BusLogUtils.e("初始化穿山甲成功");
            }

            @Override
            public void fail(int i, String s) {
            }
        });
        BusLaunchHelper.addInitTime("csj_init", start);
        //广点通
        if (ChannelHelper.isBaiDu(channel)) {
            GlobalSetting.setChannel(1);//百度
        } else if (ChannelHelper.isTouTiao(channel)) {
            GlobalSetting.setChannel(2);//头条
        } else if (ChannelHelper.isSoGou(channel)) {
            GlobalSetting.setChannel(4);//搜狗
        } else if (ChannelHelper.isOppo(channel)) {
            GlobalSetting.setChannel(6);//oppo
        } else if (ChannelHelper.isVivo(channel)) {
            GlobalSetting.setChannel(7);//vivo
        } else if (ChannelHelper.isHw(channel)) {
            GlobalSetting.setChannel(8);//华为
        } else if (ChannelHelper.isYyb(channel)) {
            GlobalSetting.setChannel(9);//应用宝
        } else if (ChannelHelper.isMi(channel)) {
            GlobalSetting.setChannel(10);//小米
        } else {
            GlobalSetting.setChannel(999);//其它
        }
        start = System.currentTimeMillis();
        GDTADManager.getInstance().initWith(application, config.gdtAppId);
        BusLaunchHelper.addInitTime("gdt_init", start);
        //快手
        boolean canInit = BusMMKVHelper.getDefaultMMKV().getBoolean("can_init_kwsdk", false);
        // Kuaishou is only initialized when the MMKV flag can_init_kwsdk is true, which defaults
        // to false when the key is absent.
        if (canInit) {
            start = System.currentTimeMillis();
            try {
                // A failing init is caught and printed, so the remaining SDKs are still
                // initialized, and the kuaishou SDK is not marked as ready.
                KsAdSDK.init(application, new SdkConfig.Builder().appId(config.ksAppId)
                        .appName(config.appName)
                        .showNotification(true) // 是否显示sdk内的通知，true为显示，false为不显示
                        .debug(debug).build());
                // Reached only if init did not throw.
                isKwSdkInitSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            BusLaunchHelper.addInitTime("ks_init", start);
        }
        //百度
        start = System.currentTimeMillis();
        // All four Baidu permission switches are enabled before the Baidu config is built and
        // initialized.
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionLocation(true);
        MobadsPermissionSettings.setPermissionStorage(true);
        MobadsPermissionSettings.setPermissionAppList(true);
        new BDAdConfig.Builder().setAppName(config.appName).setAppsid(config.bdAppId).build(application).init();
        BusLaunchHelper.addInitTime("bd_init", start);
        //统计版本更新次数
        int maxVersionCode = BusMMKVHelper.getDefaultMMKV().getInt("bus_version_code", -1);
        int nowVersionCode = BusPackageUtils.getAppVersionCode();

        // A known version code that differs from the stored one increments bus_update_cnt, which
        // starts from -1, so the first run stores 0 and each later version change adds one; the
        // new code is then stored.
        if (nowVersionCode != -1 && maxVersionCode != nowVersionCode) {
            int cnt = BusMMKVHelper.getDefaultMMKV().getInt("bus_update_cnt", -1);
            BusMMKVHelper.getDefaultMMKV().putInt("bus_update_cnt", cnt + 1);
            BusMMKVHelper.getDefaultMMKV().putInt("bus_version_code", nowVersionCode);
        }
        start = System.currentTimeMillis();
        //初始化Http服务
        ApiService.getInstance().initRetrofit(config.httpKey);
        BusLaunchHelper.addInitTime("bus_http_init", start);

        //拉取静默广告配置
        ApiService.getInstance().getApi(IConfigService.class).getVitroConfig("")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(entity ->
                {
                    if (entity.code == CodeConstants.CODE_HTTP_SUCCESS) {
                        VitroConfig vitroConfig = entity.data;
                        if (vitroConfig != null) {
                            if (vitroConfig.configSwitch != null) {
                                // The switch object is stored as a JSON string.
                                StaticsPreferences.getInstance().setString("vitro_sp", JsonUtil.toJson(vitroConfig.configSwitch));
                            }
                            if (vitroConfig.config != null) {
                                StaticsPreferences.getInstance().setInt("vitro_silence_time_sp", vitroConfig.config.vitroSilenceTime);
                                StaticsPreferences.getInstance().setString("vitro_silence_feed_url", vitroConfig.config.feedUrl);
                                // adShowNum and lockScreenInterval are optional; a null leaves the
                                // previous MMKV value in place.
                                if (vitroConfig.config.adShowNum != null) {
                                    BusLogUtils.i("最大展示数 " + vitroConfig.config.adShowNum);
                                    BusMMKVHelper.getDefaultMMKV().putInt("ad_click_max_count", vitroConfig.config.adShowNum);
                                }
                                if (vitroConfig.config.lockScreenInterval != null) {
                                    BusLogUtils.i("锁屏间隔 " + vitroConfig.config.lockScreenInterval);
                                    BusMMKVHelper.getDefaultMMKV().putLong("lockScreenInterval", vitroConfig.config.lockScreenInterval);
                                }
                            }
                        }
                    }
                }, throwable ->
                {

                });

    }
}
