/*
 * Stands between the ad loaders and the app's IInteractionCallback: it forwards show, click, close
 * and failure events, reports click and show statistics, and decides what happens after a failed
 * group. That decision runs in onError, using the shared item list that InteractionAd.loadAd
 * drains and an optional stored Baidu bidding result. Flags and timing held in
 * BaseCallbackWrapper, such as isFinish, currentGroup, isAllGroupTimeOut, priceList and
 * staticsEntity, are shared with the loaders.
 */
package com.drarorix.business.interaction;

import android.text.TextUtils;

import com.drarorix.business.base.BaseCallbackWrapper;
import com.drarorix.business.base.IBaseAdCallback;
import com.drarorix.business.constant.StaticsConstants;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.entity.StaticsEntity;
import com.drarorix.business.utils.BusLogUtils;
import com.drarorix.statics.StaticsPreferences;
import com.drarorix.business.utils.ConsumeUtils;
import com.drarorix.statics.StaticsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InteractionCallbackWrapper extends BaseCallbackWrapper implements IInteractionCallback {
    private IInteractionCallback callback;
    private InteractionConfig config;
    private List<AdConfigEntity.AdConfigItem> items;
    private AdConfigEntity adConfigEntity;
    /**
     * When non-null, a failed group is weighed against this stored result instead of going
     * straight to the next group.
     */
    public InteractionStoreEntity biddingStore;//百度

    public InteractionCallbackWrapper(IInteractionCallback callback, InteractionConfig config) {
        this.callback = callback;
        this.config = config;
        startRequestTime = System.currentTimeMillis();
        selfStartRequestTime = startRequestTime;
        this.staticsEntity = new StaticsEntity();
        this.staticsEntity.adName = config.adName;
        this.staticsEntity.events = new ArrayList<>();
    }

    @Override
    public void callbackOnError(int code, String message, String codeId) {
        BusLogUtils.i("插屏错误toApp code " + code + " msg " + message + " codeId " + codeId);
        isFinish = true;
        if (callback != null) {
            callback.onError(code, message, codeId);
        }
        staticsEntity.consume = (System.currentTimeMillis() - startRequestTime);
        staticsEntity.adResultConsume = "range_show_fail_" + ConsumeUtils.getRange(staticsEntity.consume);
        staticsEntity.events.add(new StaticsEntity.EventEntity("load_cp_ad_fail", ""));
    }

    @Override
    public void onFail(int code, String message, String codeId) {
        // Errors without a codeId are dropped, such as the config-level errors that InteractionAd
        // reports with "".
        if (TextUtils.isEmpty(codeId)) {
            return;
        }
        BusLogUtils.i("插屏错误 code " + code + " msg " + message + " codeId " + codeId);
        if (callback != null) {
            // Messages longer than 50 characters are cut to their first 49, so a 60-character
            // message becomes 49 characters.
            if (message != null && message.length() > 50) {
                message = message.substring(0, 49);
            }
            callback.onFail(code, message, codeId);
        }
    }

    @Override
    public IBaseAdCallback getCallback() {
        return callback;
    }

    @Override
    public void notShowAd() {
        BusLogUtils.i("插屏配置不显示");
        if (callback != null) {
            callback.notShowAd();
        }
    }

    @Override
    public void onAdClick(String advertiser, String codeId) {
        // Runs the base class's click handling before notifying the app and reporting the click.
        onAdClick(advertiser);
        if (callback != null) {
            callback.onAdClick(advertiser, codeId);
        }
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put(StaticsConstants.API, StaticsConstants.ACTION_CLICK);
        reportMap.put(StaticsConstants.EVENT_NAME, config.adName);
        reportMap.put(StaticsConstants.AD_ID, codeId);
        reportMap.put(StaticsConstants.AD_FIRM, advertiser);
        StaticsReporter.reportProperties(reportMap);
    }

    @Override
    public void onClickAdClose(String advertiser) {
        if (callback != null) {
            callback.onClickAdClose(advertiser);
        }
    }

    @Override
    public void onAdShow(String advertiser, int adType, String codeId) {
        BusLogUtils.i("插屏显示" + advertiser + " id " + codeId);
        // Stores the show time that InteractionAd checks for its 30-minute home throttle.
        if (config != null && config.isHome) {
            StaticsPreferences.getInstance().setLong("cache_home_inter_last_show", System.currentTimeMillis());
        }
        if (callback != null) {
            callback.onAdShow(advertiser, adType, codeId);
        }
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put(StaticsConstants.API, StaticsConstants.ACTION_SHOW);
        reportMap.put(StaticsConstants.EVENT_NAME, config.adName);
        reportMap.put(StaticsConstants.AD_ID, codeId);
        StaticsReporter.reportProperties(reportMap);
    }

    //非当前source的错误回调，会跟着逻辑走，走到有广告回调为止
    @Override
    public void onError(int code, String message, String codeId) {
        BusLogUtils.i("插屏错误 code " + code + " msg " + message + " codeId " + codeId);
        if (message != null && message.length() > 50) {
            message = message.substring(0, 49);
        }
        // There are four outcomes. With no items left and no stored bid, the final error goes to
        // the app unless all groups timed out. With no items left and a stored bid, the bid is
        // shown. With items left and no stored bid, the next group loads. With items left and a
        // stored bid, the next group loads only if its first price is strictly higher.
        if (!isFinish) {
            if (items == null || items.size() == 0) {
                if (biddingStore == null) {
                    //百度也没有走过逻辑
                    if (!isAllGroupTimeOut) {
                        callbackOnError(code, message, codeId);
                        sendStatics();
                    }
                } else {
                    //百度的广告没有展现出来，这里展现出来
                    isAllGroupTimeOut = false;
                    BusLogUtils.ig("显示bidding广告");
                    InteractionAdLoader.getInstance().dealResult(biddingStore, this);
                    sendStatics();
                }
            } else {
                if (biddingStore == null) {
                    //继续请求广告
                    currentGroup++;
                    InteractionAd.loadAd(adConfigEntity, items, config, this);
                } else {
                    //百度的广告没有展现出来
                    boolean needLoadNext = items.get(0).price > biddingStore.price;
                    if (!needLoadNext) {
                        BusLogUtils.ig("显示bidding广告");
                        InteractionAdLoader.getInstance().dealResult(biddingStore, this);
                        sendStatics();
                    } else {
                        currentGroup++;
                        InteractionAd.loadAd(adConfigEntity, items, config, this);
                    }
                }
            }
        }
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so items removed by
     * InteractionAd.loadAd are seen here; an empty or null list ends at once with error -123.
     */
    public void setItems(AdConfigEntity adConfigEntity, List<AdConfigEntity.AdConfigItem> items) {
        currentGroup = 1;
        this.items = items;
        this.adConfigEntity = adConfigEntity;
        if (items == null || items.isEmpty()) {
            onError(-123, "插屏数据集合为空", "");
            return;
        }
        // In bidding mode, priceList is rebuilt in list order from every item not typed "bidding".
        if (isBidding) {
            priceList.clear();
            Iterator<AdConfigEntity.AdConfigItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                AdConfigEntity.AdConfigItem item = iterator.next();
                if ("bidding".equals(item.biddingType)) {
                    continue;
                }
                priceList.add(item.price);
            }
        }
    }

}
