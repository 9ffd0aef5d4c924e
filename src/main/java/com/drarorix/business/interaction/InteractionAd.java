/*
 * Loads interstitial ads for one named slot: it fetches the slot's config off the main thread,
 * filters the configured items by advertiser rules, and hands them to InteractionAdLoader. If a
 * Baidu item is marked for bidding, that item and the "bottom" item are passed separately through
 * the bidding path. Otherwise the items are loaded in groups of concurrentNum, and
 * InteractionCallbackWrapper.onError calls the static loadAd again for each following group. The
 * instance observes the activity's lifecycle so that destroying the activity cancels the request
 * and releases loaded ads.
 */
package com.drarorix.business.interaction;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.drarorix.business.BusinessSdk;
import com.drarorix.business.CsjAdLoader;
import com.drarorix.business.GdtAdLoader;
import com.drarorix.business.constant.CodeConstants;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.helper.AdClickHelper;
import com.drarorix.business.helper.BusMMKVHelper;
import com.drarorix.business.http.ApiService;
import com.drarorix.business.http.IConfigService;
import com.drarorix.business.utils.BusCollectionUtils;
import com.drarorix.business.utils.BusLogUtils;
import com.drarorix.statics.StaticsPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InteractionAd implements LifecycleObserver {
    private Activity mActivity;
    private Disposable configDisposable;

    /**
     * Returns silently, with no callback, when config is null or a home slot is still throttled;
     * otherwise the outcome reaches config.callback through the wrapper.
     */
    public void loadAd(InteractionConfig config) {
        if (config == null) {
            Log.e("SplashAd", "必须设置插屏请求参数");
            return;
        }
        if (config.isHome) {
            long startMills = StaticsPreferences.getInstance().getLong("cache_home_inter_last_show", 0);
            // 30 * 60 * 1000 = 1,800,000 ms, so a home interstitial loads at most once per 30
            // minutes after the last show, which the wrapper's onAdShow records; with no stored
            // value the default 0 lets the load proceed.
            if (System.currentTimeMillis() - startMills <= 30 * 60 * 1000) {
                return;
            }
        }
        mActivity = config.activity;
        // Only a LifecycleOwner activity gets the observer, so onDestroy cleanup runs only for
        // such activities.
        if (mActivity instanceof LifecycleOwner) {
            ((LifecycleOwner) mActivity).getLifecycle().addObserver(this);
        }
        String adName = config.adName;
        // The wrapper's constructor stamps selfStartRequestTime, which later yields selfConsume,
        // the time spent before any SDK request starts.
        InteractionCallbackWrapper callbackWrapper = new InteractionCallbackWrapper(config.callback, config);
        IConfigService configService = ApiService.getInstance().getApi(IConfigService.class);
        configDisposable = configService.getAdConfig( adName, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    // Only the first config entry is used; a non-success code or empty data falls
                    // through to onError with the server's code and message.
                    if (entity.code == CodeConstants.CODE_HTTP_SUCCESS && BusCollectionUtils.isValid(entity.data)) {
                        AdConfigEntity reqEntity = entity.data.get(0);
                        //不显示广告
                        if (!reqEntity.showAd) {
                            callbackWrapper.notShowAd();
                            return;
                        }
                        List<AdConfigEntity.AdConfigItem> items = reqEntity.items;
                        AdConfigEntity.AdConfigItem bottomItem = null;
                        AdConfigEntity.AdConfigItem biddingItem = null;
                        boolean isBidding = false;
                        boolean useCompare = false;
                        // Filters items in place through the iterator so removals are safe while
                        // looping; the same list object later becomes the queue that group loading
                        // consumes.
                        for (Iterator<AdConfigEntity.AdConfigItem> iterator = items.iterator(); iterator.hasNext(); ) {
                            AdConfigEntity.AdConfigItem item = iterator.next();
                            // Checked before any removal, so price comparison is switched on even
                            // when the priced item is removed below.
                            if (item.price > 0) {
                                useCompare = true;
                            }
                            if ("bytedance".equals(item.advertiser)) {
                                //穿山甲
                                //先判断是否达到点击上限
                                if (AdClickHelper.exceedMaxClickCnt()) {
                                    BusLogUtils.ig("插屏-达到点击错误上限，需要移除穿山甲的广告");
                                    iterator.remove();
                                    continue;
                                }
                                // bottomItem ends up as the last kept item marked "bottom"; a
                                // later one overwrites an earlier one.
                                if ("bottom".equals(item.biddingType)) {
                                    bottomItem = item;
                                }
                            } else if ("kuaishou".equals(item.advertiser)) {
                                //快手
                                //先判断快手广告是否能加载
                                if (!BusinessSdk.isKwSdkInitSuccess) {
                                    BusLogUtils.ig("插屏-快手未初始化，但配置了快手，也需要移除掉");
                                    iterator.remove();
                                    // Records a flag in MMKV under "can_init_kwsdk" while dropping
                                    // Kuaishou items the SDK cannot serve.
                                    BusMMKVHelper.getDefaultMMKV().putBoolean("can_init_kwsdk", true);
                                    continue;
                                }
                                if ("bottom".equals(item.biddingType)) {
                                    bottomItem = item;
                                }
                            } else if ("baidu".equals(item.advertiser)) {
                                //百度
                                if (!isBidding) {
                                    isBidding = "bidding".equals(item.biddingType);
                                    if (isBidding) {
                                        biddingItem = item;
                                        //百度bidding直接移除
                                        iterator.remove();
                                    }
                                }
                            } else {
                                if ("bottom".equals(item.biddingType)) {
                                    bottomItem = item;
                                }
                            }
                        }
                        callbackWrapper.usePriceCompare = useCompare;
                        callbackWrapper.isBidding = isBidding;
                        // Example: [baidu bidding, bytedance bottom, gdt] becomes biddingItem
                        // baidu, bottomItem bytedance, list [gdt]. Every Baidu item is removed
                        // here, so Baidu is only served through biddingItem.
                        if (isBidding) {
                            for (Iterator<AdConfigEntity.AdConfigItem> iterator = items.iterator(); iterator.hasNext(); ) {
                                AdConfigEntity.AdConfigItem item = iterator.next();
                                if ("baidu".equals(item.advertiser)) {
                                    //百度直接移除掉
                                    iterator.remove();
                                }
                            }
                            if (bottomItem != null) {
                                BusLogUtils.ig("移除兜底item前" + items.size());
                                items.remove(bottomItem);
                                BusLogUtils.ig("移除兜底item后" + items.size());
                            }
                            callbackWrapper.staticsEntity.selfConsume = System.currentTimeMillis() - callbackWrapper.selfStartRequestTime;
                            callbackWrapper.startStaticsCountDown();
                            // The bidding path proceeds even if the list is now empty, because
                            // biddingItem and bottomItem are passed on their own.
                            loadAdForBidding(biddingItem, bottomItem, reqEntity, items, config, callbackWrapper);
                        } else {
                            // Error -121 is reported only on the non-bidding path.
                            if (items.isEmpty()) {
                                callbackWrapper.onError(-121, "插屏数据集合为空", "");
                            } else {
                                callbackWrapper.staticsEntity.selfConsume = System.currentTimeMillis() - callbackWrapper.selfStartRequestTime;
                                callbackWrapper.startStaticsCountDown();
                                // isBidding is false here, so setItems only stores the list and
                                // resets the group counter without filling priceList.
                                callbackWrapper.setItems(reqEntity, items);
                                loadAd(reqEntity, items, config, callbackWrapper);
                            }
                        }
                    } else {
                        callbackWrapper.onError(entity.code, entity.msg, "");
                    }
                }, e -> callbackWrapper.onError(CodeConstants.CODE_REQUEST_EXCEPTION, e != null ? e.getMessage() : "", ""));
    }

    /**
     * Thin delegate to the loader singleton; note that the config entity moves to the last
     * argument.
     */
    public static void loadAdForBidding(AdConfigEntity.AdConfigItem bidding, AdConfigEntity.AdConfigItem bottom, AdConfigEntity entity, List<AdConfigEntity.AdConfigItem> data, InteractionConfig config, InteractionCallbackWrapper callbackWrapper) {
        InteractionAdLoader.getInstance().loadAdForBidding(bidding, bottom, data, config, callbackWrapper, entity);
    }

    /**
     * Takes the front concurrentNum items off data, mutating the caller's list, and flags the
     * group as last when nothing remains. Example: five items with concurrentNum 2 give groups
     * [a,b], [c,d], then [e] with the last flag true. With concurrentNum 0 or less and a non-empty
     * list, the group is empty and data is unchanged.
     */
    public static void loadAd(AdConfigEntity entity, List<AdConfigEntity.AdConfigItem> data, InteractionConfig config, InteractionCallbackWrapper callbackWrapper) {
        int concurrentNum = entity.concurrentNum;
        //加载当前组的数据
        List<AdConfigEntity.AdConfigItem> currentGroupData = new ArrayList<>();
        if (data.size() <= concurrentNum) {
            currentGroupData.addAll(data);
            data.clear();
        } else {
            for (int i = 0; i < concurrentNum; i++) {
                currentGroupData.add(data.get(0));
                data.remove(0);
            }
        }
        InteractionAdLoader.getInstance().loadAd(currentGroupData, config, callbackWrapper, entity, data.isEmpty());
    }

    /**
     * Removes the observer, drops a config request still under way and destroys the
     * interstitials that both loaders hold for this activity. Their exceptions are only printed,
     * so teardown still completes.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (mActivity != null && mActivity instanceof LifecycleOwner) {
            ((LifecycleOwner) mActivity).getLifecycle().removeObserver(this);
            if (configDisposable != null) {
                configDisposable.dispose();
            }
            try {
                CsjAdLoader.getInstance().destroyInteractionAd(mActivity);
                GdtAdLoader.getInstance().destroyInteractionAd(mActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
