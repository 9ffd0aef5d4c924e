/*
 * Sits between the ad loaders and the app callback for one template ad request. It forwards show,
 * click, close, load and per-code failure events, and reports show and click properties. On a
 * group failure it does one of three things: starts the next group from the stored list, shows the
 * stored bidding result when the next item cannot beat its price, or ends the request with an
 * error and statistics. isFinish, currentGroup, isAllGroupTimeOut and priceList are inherited from
 * the base class.
 */
package com.drarorix.business.express;

import android.text.TextUtils;
import android.view.View;

import com.drarorix.business.base.BaseCallbackWrapper;
import com.drarorix.business.base.IBaseAdCallback;
import com.drarorix.business.constant.StaticsConstants;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.entity.StaticsEntity;
import com.drarorix.business.utils.BusLogUtils;
import com.drarorix.business.utils.ConsumeUtils;
import com.drarorix.statics.StaticsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExpressCallbackWrapper extends BaseCallbackWrapper implements IExpressCallback {

    private IExpressCallback callback;
    private ExpressConfig config;
    /**
     * The same list ExpressAd.loadAd takes groups from, so it shrinks as groups start; null or
     * empty means no group is left.
     */
    private List<AdConfigEntity.AdConfigItem> items;
    private boolean isPreLoad;
    //bidding
    public ExpressStoreEntity biddingStore;
    private AdConfigEntity adConfigEntity;

    public ExpressCallbackWrapper(IExpressCallback callback, ExpressConfig config, boolean isPreLoad) {
        this.callback = callback;
        this.config = config;
        this.isPreLoad = isPreLoad;
        // Both start times are taken at construction; ExpressAd sets selfConsume from
        // selfStartRequestTime once the config arrives.
        this.startRequestTime = System.currentTimeMillis();
        this.selfStartRequestTime = startRequestTime;
        staticsEntity = new StaticsEntity();
        staticsEntity.adName = config.adName;
        staticsEntity.events = new ArrayList<>();
    }

    @Override
    public void notShowAd() {
        BusLogUtils.i("模板配置不显示广告");
        if (callback != null) {
            callback.notShowAd();
        }
    }

    @Override
    public void callbackOnError(int code, String msg, String codeId) {
        BusLogUtils.i("模板广告错误toApp " + msg + " codeId " + codeId + " code is " + code);
        // isFinish makes any later onError call do nothing. The app hears of the error before the
        // timing and the fail event are recorded.
        isFinish = true;
        if (callback != null) {
            callback.onError(code, msg, codeId);
        }
        staticsEntity.consume = System.currentTimeMillis() - startRequestTime;
        // The total time is bucketed by ConsumeUtils.getRange under a range_show_fail_ prefix.
        staticsEntity.adResultConsume = "range_show_fail_" + ConsumeUtils.getRange(staticsEntity.consume);
        staticsEntity.events.add(new StaticsEntity.EventEntity("load_xxl_ad_fail", ""));
    }

    @Override
    public void onError(int code, String msg, String codeId) {
        BusLogUtils.i("模板广告错误" + msg + " codeId " + codeId + " code is " + code);
        // Messages longer than 50 characters are cut to their first 49, so a 60-character message
        // continues as 49.
        if (msg != null) {
            if (msg.length() > 50) {
                msg = msg.substring(0, 49);
            }
        }
        if (!isFinish) {
            // When no group is left and there is no bidding result, the request fails unless all
            // groups already timed out. When a bidding result exists, isAllGroupTimeOut is cleared
            // and the bidding ad is shown.
            if (items == null || items.size() == 0) {
                if (biddingStore == null) {
                    if (!isAllGroupTimeOut) {
                        callbackOnError(code, msg, codeId);
                        sendStatics();
                    }
                } else {
                    isAllGroupTimeOut = false;
                    BusLogUtils.ig("显示bidding广告");
                    ExpressAdLoader.getInstance().dealResult(biddingStore, this, config);
                    sendStatics();
                }
            } else {
                // When groups remain, the next group loads unless a bidding result exists whose
                // price is at least the next item's. With a stored price of 3.0, a next item at
                // 2.5 or 3.0 shows the bidding ad, while one at 4.0 starts the next group.
                if (biddingStore == null) {
                    currentGroup++;
                    ExpressAd.loadAd(adConfigEntity, items, config, this);
                } else {
                    if (items.get(0).price > biddingStore.price) {
                        currentGroup++;
                        ExpressAd.loadAd(adConfigEntity, items, config, this);
                    } else {
                        BusLogUtils.ig("显示bidding广告");
                        ExpressAdLoader.getInstance().dealResult(biddingStore, this, config);
                        sendStatics();
                    }
                }
            }
        }
    }

    @Override
    public void onAdLoaded(View view, int height) {
        if (callback != null) {
            callback.onAdLoaded(view, height);
        }
    }

    @Override
    public void onClickAdClose(String adFirm) {
        if (callback != null) {
            callback.onClickAdClose(adFirm);
        }
    }

    @Override
    public void onFail(int code, String msg, String codeId) {
        // Failures without a codeId are dropped before any logging or forwarding.
        if (TextUtils.isEmpty(codeId)) {
            return;
        }
        BusLogUtils.i("信息流错误 code " + code + " msg " + msg + " codeId " + codeId);
        if (callback != null) {
            if (msg != null) {
                if (msg.length() > 50) {
                    msg = msg.substring(0, 49);
                }
            }
            callback.onFail(code, msg, codeId);
        }
    }

    @Override
    public void onAdShow(String adFirm, int adType, String adId) {
        BusLogUtils.i("模板广告显示" + adFirm + " id " + adId);

        if (callback != null) {
            callback.onAdShow(adFirm, adType, adId);
        }
        // Reported even when no app callback is set.
        Map<String, String> properties = new HashMap<>();
        properties.put(StaticsConstants.API, StaticsConstants.ACTION_SHOW);
        properties.put(StaticsConstants.EVENT_NAME, config.adName);
        properties.put(StaticsConstants.AD_ID, adId);
        StaticsReporter.reportProperties(properties);
    }

    @Override
    public void onAdClick(String adFirm, String adId) {
        // The one-argument onAdClick overload runs first, before the app callback and the report.
        onAdClick(adFirm);
        if (callback != null) {
            callback.onAdClick(adFirm, adId);
        }
        Map<String, String> properties = new HashMap<>();
        properties.put(StaticsConstants.API, StaticsConstants.ACTION_CLICK);
        properties.put(StaticsConstants.EVENT_NAME, config.adName);
        properties.put(StaticsConstants.AD_ID, adId);
        properties.put(StaticsConstants.AD_FIRM, adFirm);
        StaticsReporter.reportProperties(properties);
    }

    /**
     * Resets currentGroup to 1 and keeps the list and config for later groups; an empty or null
     * list goes straight to onError with -123. In bidding mode, priceList is rebuilt from the
     * price of each item whose biddingType is not bidding.
     */
    public void setItems(AdConfigEntity adConfigEntity, List<AdConfigEntity.AdConfigItem> items) {
        currentGroup = 1;
        this.items = items;
        this.adConfigEntity = adConfigEntity;
        if (items == null || items.isEmpty()) {
            onError(
                    -123,
                    "信息流数据集合为空",
                    ""
            );
        } else if (isBidding) {
            priceList.clear();
            //计算被比较的广告价格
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

    @Override
    public IBaseAdCallback getCallback() {
        return callback;
    }
}
