/*
 * Shared state and reporting for ad callback wrappers. It keeps a per-day click counter in MMKV
 * and fires the max-click hook once a day. It also sends a load-end statistics entry at most once
 * per wrapper, either when requestCnt reaches 0 or when a fixed countdown runs out.
 */
package com.drarorix.business.base;

import com.drarorix.business.BusinessSdk;
import com.drarorix.business.constant.StaticsConstants;
import com.drarorix.business.entity.StaticsEntity;
import com.drarorix.business.helper.BusMMKVHelper;
import com.drarorix.business.utils.BusStaticsUtils;
import com.drarorix.statics.StaticsReporter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class BaseCallbackWrapper {

    /**
     * sendStatics reports only when this is 0.
     */
    public int requestCnt; // 请求个数
    public Disposable staticsCountDown;
    // 是全局超时时间
    public boolean isAllGroupTimeOut;
    public Integer biddingEcpmInWhichGroup;

    /**
     * Guards BusStaticsUtils.onAdLoadEnd so that both send paths together report at most once.
     */
    private boolean hasSendStaticsRequest;
    public List<Disposable> countDowns = new ArrayList<>();
    public boolean isFinish = false;
    public List<Float> priceList = new ArrayList<>();

    public StaticsEntity staticsEntity;
    public boolean isBidding;
    public int currentGroup;
    public boolean usePriceCompare;
    public long startRequestTime;
    public long selfStartRequestTime;

    public abstract IBaseAdCallback getCallback();

    /**
     * Empty by default, so the all-groups-timeout report in sendStatics does nothing unless a
     * subclass overrides this.
     */
    protected void callbackOnError(int errorCode, String errorMsg, String currSelectAdId) {
        // 子类实现
    }

    /**
     * 点击
     */
    protected void onAdClick(String adFirm) {
        // 一天一次循环
        int maxClickCount = BusMMKVHelper.getDefaultMMKV().getInt("ad_click_max_count", 5);
        // The key is the local date string, so each day starts a new count from 0 and older days'
        // keys stay in storage.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        int currTodayClickCount = BusMMKVHelper.getDefaultMMKV().getInt(today, 0);
        currTodayClickCount += 1;
        BusMMKVHelper.getDefaultMMKV().putInt(today, currTodayClickCount);
        // Tests for equality, not at-least, so with the default limit of 5 the hook and report
        // fire on the fifth click only, not on the sixth or later.
        if (currTodayClickCount == maxClickCount) {
            if (BusinessSdk.iAdClickListener != null) {
                BusinessSdk.iAdClickListener.reachAdMaxClick();
            }
            Map<String, String> map = new HashMap<>();
            map.put(StaticsConstants.API, StaticsConstants.ACTION_REACH_MAX_AD_CLICK_CNT);
            StaticsReporter.reportProperties(map);
        }
    }

    /**
     * Reports only when requestCnt is 0. staticsCountDown is disposed only when it was started, so
     * a load that fails before its countdown starts still reports.
     */
    public void sendStatics() {
        if (requestCnt == 0) {
            if (staticsCountDown != null && !staticsCountDown.isDisposed()) {
                staticsCountDown.dispose();
            }
            if (isAllGroupTimeOut) {
                // Cleared before the callback, so this error is reported at most once per timeout.
                isAllGroupTimeOut = false;
                callbackOnError(-123, "所有组超时失败上报", "");
            }
            if (!hasSendStaticsRequest) {
                hasSendStaticsRequest = true;
                BusStaticsUtils.onAdLoadEnd(staticsEntity);
            }
        }
    }

    /**
     * Used by the countdown; it ignores requestCnt and sends the same report only if nothing has
     * been sent yet.
     */
    public void sendStaticsWithoutCheck() {
        if (staticsCountDown != null && !staticsCountDown.isDisposed()) {
            staticsCountDown.dispose();
        }
        if (!hasSendStaticsRequest) {
            hasSendStaticsRequest = true;
            BusStaticsUtils.onAdLoadEnd(staticsEntity);
        }
    }


    public void startStaticsCountDown() {
        // Emits 200 ticks 100 ms apart starting at once, so it completes about 19.9 seconds after
        // start unless sendStatics disposes it first. staticsEntity must be non-null by then.
        staticsCountDown = Flowable.intervalRange(0, 200, 0, 100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Marks the entry as timed out before sending it.
                        staticsEntity.events.add(new StaticsEntity.EventEntity("statics_out_time", ""));
                        sendStaticsWithoutCheck();
                    }
                })
                .subscribe();
    }
}
