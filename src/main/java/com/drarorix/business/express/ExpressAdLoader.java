/*
 * Loads feed ads from several ad loaders in parallel groups and shows one winner in a container,
 * or hands the winner to the caller. A separate path first requests one bidding ad and uses its
 * price to decide which configured items are still requested. loadAd starts every item of a group
 * at once, and the callbacks share one store, one counter and one GAdHelper. Successes pass
 * through dealGetAd and dealSuccess, and failures through dealFail. A group ends when its counter
 * reaches zero, when the best possible ad arrives, or when its countdown completes; each of these
 * ends in dealResult, which callbackWrapper.isFinish limits to one display per request.
 */
package com.drarorix.business.express;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.drarorix.business.BdAdLoader;
import com.drarorix.business.CsjAdLoader;
import com.drarorix.business.GdtAdLoader;
import com.drarorix.business.KsAdLoader;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.entity.StaticsEntity;
import com.drarorix.business.helper.GAdHelper;
import com.lanlelin.core.c.ValidityUtil;
import com.drarorix.business.utils.BusLogUtils;
import com.drarorix.business.utils.ConsumeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExpressAdLoader {
    /**
     * The single shared instance. Because the deal methods are synchronized on it, callbacks from
     * every group and every request take turns on one lock.
     */
    private static ExpressAdLoader mLoader;

    private ExpressAdLoader() {

    }


    /**
     * Copies the config item's price, priority, code id and advertiser into the group's store,
     * together with the returned view and height. It overwrites every field except activity, so a
     * better response replaces the earlier candidate entirely. isBottom is true only when
     * biddingType is exactly "bottom", which later exempts the ad from the bidding-price
     * comparison in dealResult.
     */
    private void createStore(View view, int realHeight, ExpressStoreEntity store, AdConfigEntity.AdConfigItem itemConfig) {
        store.price = itemConfig.price;
        store.priority = itemConfig.priority;
        store.view = view;
        store.height = realHeight;
        store.codeId = itemConfig.adId;
        store.type = itemConfig.advertiser;
        store.isBottom = "bottom".equals(itemConfig.biddingType);
    }

    /**
     * Handles one failed or unsupported request of a group. The counter drops only while
     * gAdHelper.timeout is false; after the countdown or a max-value success the counter is
     * already 0 and the result is already handled. When the last outstanding request fails,
     * dealResult shows any earlier success held in store, and onError goes upward only if store
     * has no view.
     */
    private synchronized void dealFail(GAdHelper gAdHelper, ExpressCallbackWrapper callbackWrapper, ExpressConfig adConfig, int code, String msg, String codeId, AtomicInteger counter, ExpressStoreEntity store) {
        callbackWrapper.onFail(code, msg, codeId);
        if (!gAdHelper.timeout) {
            int count = counter.decrementAndGet();
            if (count == 0) {
                BusLogUtils.ig("并行结束-处理信息流失败");
                // Stops the group's countdown so its completion handler does not run dealResult or
                // onError again.
                if (!gAdHelper.countdown.isDisposed()) {
                    gAdHelper.countdown.dispose();
                }
                if (!dealResult(store, callbackWrapper, adConfig)) {
                    BusLogUtils.ig("并行结束-处理信息流失败-无广告需要展示");
                    callbackWrapper.onError(code, msg, codeId);
                }
            }
        }
        // loadAd raised requestCnt by the group size, so each finished request lowers it once
        // before sendStatics, even when the failure arrives late.
        callbackWrapper.requestCnt--;
        callbackWrapper.sendStatics();
    }

    /**
     * Entry point for every successful response. Once callbackWrapper.isFinish is set nothing is
     * chosen, but the request count still drops. Otherwise there are three cases. After all groups
     * timed out, the first ad to arrive is shown. A response carrying the group now being loaded
     * competes for the store. A response from any other group is shown at once.
     */
    private synchronized void dealGetAd(View view, int realHeight, GAdHelper gAdHelper, ExpressStoreEntity store, AdConfigEntity.AdConfigItem itemConfig, ExpressCallbackWrapper callbackWrapper, ExpressConfig adConfig, AtomicInteger counter, int maxPriority, float maxPrice, int recGroup) {
        if (!callbackWrapper.isFinish) {
            if (callbackWrapper.isAllGroupTimeOut) {
                // Cleared before showing, so only the first late response takes this path.
                callbackWrapper.isAllGroupTimeOut = false;
                callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("all_timeout_ad_return", itemConfig.adId));
                BusLogUtils.ig("所有组都已经超时，此时返回了广告，直接展示");
                createStore(view, realHeight, store, itemConfig);
                dealResult(store, callbackWrapper, adConfig);
            } else {
                if (recGroup == callbackWrapper.currentGroup) {
                    // The store keeps the best candidate so far: null means nothing is stored yet,
                    // and only a strictly greater value replaces it, so ties keep the earlier
                    // arrival. With a stored price of 5, a response at 5 is ignored and one at 8
                    // replaces it.
                    if (callbackWrapper.usePriceCompare) {
                        if (store.price == null) {
                            createStore(view, realHeight, store, itemConfig);
                        } else if (store.price < itemConfig.price) {
                            createStore(view, realHeight, store, itemConfig);
                        }
                    } else {
                        if (store.priority == null) {
                            createStore(view, realHeight, store, itemConfig);
                        } else if (store.priority < itemConfig.priority) {
                            createStore(view, realHeight, store, itemConfig);
                        }
                    }
                    // Called even when this response did not beat the store, because it still
                    // counts as one finished request of the group.
                    dealSuccess(gAdHelper, callbackWrapper, adConfig, counter, store, maxPriority, maxPrice);
                } else {
                    callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("other_group_return", itemConfig.adId));
                    BusLogUtils.ig("信息流请求第" + callbackWrapper.currentGroup + "组数据时第" + recGroup + "组数据返回，直接使用第" + recGroup + "组数据，因为优先级肯定比当前高");
                    // Overwrites the store captured by this response's own group callbacks, then
                    // shows it without waiting for the rest of that group.
                    createStore(view, realHeight, store, itemConfig);
                    dealResult(store, callbackWrapper, adConfig);
                }
            }
        }
        callbackWrapper.requestCnt--;
        callbackWrapper.sendStatics();
    }

    /**
     * Decides whether the group can end after a success. If the stored best equals the group's
     * highest configured value, no pending request can beat it. In that case timeout is set so
     * later failures skip the counter, the counter is zeroed, the countdown is disposed and the ad
     * is shown. Otherwise the counter drops, and the group ends only at zero. Example: prices 5, 3
     * and 8 give maxPrice 8. If 8 arrives first it is shown at once; if 5 arrives first the
     * counter goes from 3 to 2 and waiting continues.
     */
    private synchronized void dealSuccess(GAdHelper gAdHelper, ExpressCallbackWrapper callbackWrapper, ExpressConfig adConfig, AtomicInteger counter, ExpressStoreEntity store, int maxPriority, float maxPrice) {
        if (callbackWrapper.usePriceCompare) {
            // store.price is never null here, because dealGetAd fills the store on the group's
            // first success before calling this. The wrapper value is unboxed for the comparison.
            if (store.price == maxPrice) {
                gAdHelper.timeout = true;
                BusLogUtils.ig("信息流并行结束-返回了最大价格的广告");
                counter.set(0);
                if (!gAdHelper.countdown.isDisposed()) {
                    gAdHelper.countdown.dispose();
                }
                dealResult(store, callbackWrapper, adConfig);
            } else {
                int count = counter.decrementAndGet();
                if (count == 0) {
                    if (!gAdHelper.countdown.isDisposed()) {
                        gAdHelper.countdown.dispose();
                    }
                    BusLogUtils.ig("并行结束-处理信息流成功");
                    dealResult(store, callbackWrapper, adConfig);
                }
            }
        } else {
            // With every configured priority 0 or below, maxPriority stays 0. Then only a stored
            // priority of exactly 0 ends the group early, and otherwise the group waits for the
            // counter.
            if (store.priority == maxPriority) {
                gAdHelper.timeout = true;
                BusLogUtils.ig("信息流并行结束-返回了最大优先级的广告");
                counter.set(0);
                if (!gAdHelper.countdown.isDisposed()) {
                    gAdHelper.countdown.dispose();
                }
                dealResult(store, callbackWrapper, adConfig);
            } else {
                int count = counter.decrementAndGet();
                if (count == 0) {
                    if (!gAdHelper.countdown.isDisposed()) {
                        gAdHelper.countdown.dispose();
                    }
                    BusLogUtils.ig("并行结束-处理信息流成功");
                    dealResult(store, callbackWrapper, adConfig);
                }
            }
        }
    }

    /**
     * 单例获取
     */
    public static ExpressAdLoader getInstance() {
        // Creates the instance lazily. The second null check inside the lock keeps two threads
        // that both saw null from creating two instances.
        if (mLoader == null) {
            synchronized (ExpressAdLoader.class) {
                if (mLoader == null) {
                    mLoader = new ExpressAdLoader();
                }
            }
        }
        return mLoader;
    }

    /**
     * 处理结果
     */
    public synchronized boolean dealResult(ExpressStoreEntity store, ExpressCallbackWrapper callbackWrapper, ExpressConfig adConfig) {
        if (store.view != null) {
            if (ValidityUtil.isContextAlive(store.activity)) {
                if (!callbackWrapper.isFinish) {
                    // Set before anything else, so a later success, timeout or bidding response
                    // that reaches this method only logs.
                    callbackWrapper.isFinish = true;
                    // 关闭所有定时器
                    if (callbackWrapper.countDowns != null && !callbackWrapper.countDowns.isEmpty()) {
                        // Disposes every countdown registered by loadAd and loadAdForBidding, so
                        // no later completion handler starts another load or reports a timeout
                        // error.
                        for (Disposable disposable : callbackWrapper.countDowns) {
                            if (disposable != null && !disposable.isDisposed()) {
                                disposable.dispose();
                            }
                        }
                    }
                    // 如果获取到了bidding广告，则比较，如果较低则显示bidding广告
                    if (callbackWrapper.biddingStore != null) {
                        // 如果当前广告是兜底广告，就不用比较了
                        if (!store.isBottom) {
                            // Example: a store price of 4 against a bidding price of 6 shows the
                            // bidding ad, and equal prices keep store. The check also runs in
                            // priority mode, using the config price that createStore copied.
                            if (store.price < callbackWrapper.biddingStore.price) {
                                store = callbackWrapper.biddingStore;
                            }
                        }
                    }
                    if (callbackWrapper.usePriceCompare) {
                        BusLogUtils.ig("显示信息流广告->价格 " + store.price);
                    } else {
                        BusLogUtils.ig("显示信息流广告->优先级 " + store.priority);
                    }

                    // With an empty tag, this method places the view into adConfig.container
                    // itself. A non-empty tag hands the view and height to the caller through
                    // onAdLoaded and leaves the container untouched.
                    if (TextUtils.isEmpty(adConfig.tag)) {
                        // 正常
                        adConfig.container.removeAllViews();
                        adConfig.container.addView(store.view);

                        ViewGroup.LayoutParams lp = adConfig.container.getLayoutParams();
                        // A positive reported height is applied directly. Otherwise the height is
                        // read from the view after a layout pass, by posting a task to the view.
                        if (store.height > 0){
                            lp.height = store.height;
                        }else {
                            View view = store.view;
                            store.view.post(new Runnable() {
                                @Override
                                public void run() {
                                    // getHeight is meaningful only after layout, which is why this
                                    // runs as a posted task. If the height is still 0, the
                                    // container falls back to WRAP_CONTENT.
                                    int height = view.getHeight();
                                    ViewGroup.LayoutParams lp = adConfig.container.getLayoutParams();
                                    if (height > 0){
                                        lp.height = height;
                                    }else {
                                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    }
                                    adConfig.container.setLayoutParams(lp);
                                }
                            });
                        }

                        // Runs at once in both cases. When the reported height was not positive,
                        // lp still carries the container's earlier height until the posted task
                        // replaces it.
                        adConfig.container.setLayoutParams(lp);
                    } else {
                        callbackWrapper.onAdLoaded(store.view, store.height);
                    }
                    // consume is the time since the request started, in milliseconds, and
                    // ConsumeUtils turns it into a range label.
                    callbackWrapper.staticsEntity.consume = System.currentTimeMillis() - callbackWrapper.startRequestTime;
                    callbackWrapper.staticsEntity.adResultConsume = "range_show_success_"
                            + ConsumeUtils.getRange(callbackWrapper.staticsEntity.consume);
                    callbackWrapper.staticsEntity.advertise = store.type;
                    if (callbackWrapper.usePriceCompare) {
                        // Price mode also records the price of the ad shown, which may be the
                        // bidding ad swapped in above.
                        callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_ad_show", store.codeId, store.price));
                    } else {
                        callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_ad_show", store.codeId));
                    }
                } else {
                    BusLogUtils.ig("信息流流程已结束，无需再展示");
                }
            } else {
                // The request's activity is no longer alive, so no view is attached and only the
                // outcome and timing are recorded. The method still returns true, which keeps
                // callers from reporting an error.
                callbackWrapper.staticsEntity.consume = System.currentTimeMillis() - callbackWrapper.startRequestTime;
                callbackWrapper.staticsEntity.adResultConsume = "range_show_pdestroy_"
                        + ConsumeUtils.getRange(callbackWrapper.staticsEntity.consume);
                callbackWrapper.staticsEntity.advertise = store.type;
                callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_ad_pdestroy", store.codeId));
            }
            return true;
        }
        return false;
    }

    /**
     * 加载广告
     *
     * @param itemConfigs     单次加载的聚合配置
     * @param adConfig        此次聚合的总配置
     * @param callbackWrapper 聚合回调
     */
    public void loadAd(List<AdConfigEntity.AdConfigItem> itemConfigs, ExpressConfig adConfig, ExpressCallbackWrapper callbackWrapper, AdConfigEntity config, boolean allGroupTimeOut) {
        // Loads one group by requesting every config item in parallel. The group's maximum price
        // or priority is found first, so dealSuccess can end early when the best possible ad
        // arrives. If allGroupTimeOut is true and this group's countdown completes,
        // isAllGroupTimeOut is set, and dealGetAd shows the next ad to arrive directly.
        BusLogUtils.ig("加载第" + callbackWrapper.currentGroup + "组信息流，一次加载" + itemConfigs.size() + "个，总超时" + config.outTime + "ms");
        // Each request counted here is lowered once, either in dealGetAd or in dealFail.
        callbackWrapper.requestCnt += itemConfigs.size();
        // Both maxima start at 0, so a group whose values are all 0 or negative keeps 0 as its
        // maximum. Only the mode in use is computed, and the other stays 0.
        int maxPriority = 0;
        float maxPrice = 0;
        for (AdConfigEntity.AdConfigItem itemConfig : itemConfigs) {
            if (callbackWrapper.usePriceCompare) {
                BusLogUtils.ig("加载的信息流价格->" + itemConfig.price);
                if (itemConfig.price > maxPrice) {
                    maxPrice = itemConfig.price;
                }
            } else {
                BusLogUtils.ig("加载的信息流优先级->" + itemConfig.priority);
                if (itemConfig.priority > maxPriority) {
                    maxPriority = itemConfig.priority;
                }
            }
        }
        if (callbackWrapper.usePriceCompare) {
            BusLogUtils.ig("加载的信息流最大价格->" + maxPrice);
        } else {
            BusLogUtils.ig("加载的信息流最大优先级->" + maxPriority);
        }
        callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("start_load_group_" + callbackWrapper.currentGroup, ""));
        // Counts outstanding requests. It is set to 0 rather than decremented when the group ends
        // early or times out.
        AtomicInteger counter = new AtomicInteger(itemConfigs.size());
        // Only activity is set here, so dealResult can check that the screen is alive. The view
        // stays empty until a success arrives, and an empty view makes dealResult return false.
        ExpressStoreEntity store = new ExpressStoreEntity();
        store.activity = adConfig.activity;
        int period = 100;
        // Integer division drops the remainder. An outTime of 3000 gives 30 ticks emitted at 0,
        // 100 … 2900 ms, and 2950 gives 29. The completion handler runs after the last tick.
        int timePieces = config.outTime / period;
        GAdHelper gAdHelper = new GAdHelper();
        // 倒计时结束时视为超时
        gAdHelper.countdown = Flowable.intervalRange(0L, timePieces, 0L, period, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
                    if (allGroupTimeOut) {
                        callbackWrapper.isAllGroupTimeOut = true;
                    }
                    callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("group_out_time_" + callbackWrapper.currentGroup, ""));
                    // Setting timeout makes later failures skip the counter, and the counter is
                    // zeroed to match.
                    gAdHelper.timeout = true;
                    counter.set(0);
                    BusLogUtils.ig("加载并行信息流超时");
                    // 如果还未处理成功过数据,这里需要返回错误回调
                    if (!dealResult(store, callbackWrapper, adConfig)) {
                        BusLogUtils.ig("超时情况-无信息流广告显示");
                        callbackWrapper.onError(90000, "加载并行信息流超时", "");
                    }
                }).subscribe();
        // Registered so that dealResult can dispose this countdown when any path shows an ad.
        callbackWrapper.countDowns.add(gAdHelper.countdown);
        // Effectively final copies, so the anonymous callbacks below can read the maxima.
        int maxPriority_f = maxPriority;
        float maxPrice_f = maxPrice;
        for (AdConfigEntity.AdConfigItem itemConfig : itemConfigs) {
            // Each request gets the whole timeout as its request time, plus the download type from
            // the overall config.
            ExpressLoadAdConfig loadConfig = new ExpressLoadAdConfig.Builder()
                    .setCodeId(itemConfig.adId)
                    .setRequestTime(config.outTime).build();
            loadConfig.adDownloadType = config.adDownloadType;
            // The advertiser string selects the loader. Each loader gets the current group number,
            // and its callbacks receive recGroup, which dealGetAd compares with currentGroup.
            if ("bytedance".equals(itemConfig.advertiser)) {
                BusLogUtils.ig("加载穿山甲信息流");
                callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_csj_jiazai", itemConfig.adId));
                CsjAdLoader.getInstance().loadExpressAdForG(loadConfig, adConfig, callbackWrapper, callbackWrapper.currentGroup, new IGExpressCallback() {
                    @Override
                    public void onSuccess(View view, int realHeight, int recGroup) {
                        callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_csj_success", itemConfig.adId));
                        BusLogUtils.ig("加载穿山甲信息流-成功");
                        // Every success callback passes the same group state, so responses from
                        // different loaders compete for one store and one counter.
                        dealGetAd(view, realHeight, gAdHelper, store, itemConfig, callbackWrapper, adConfig, counter, maxPriority_f, maxPrice_f, recGroup);
                    }

                    @Override
                    public void onFail(int code, String msg, String codeId, int recGroup) {
                        callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_csj_fail", itemConfig.adId));
                        BusLogUtils.ig("加载穿山甲信息流-失败");
                        dealFail(gAdHelper, callbackWrapper, adConfig, code, msg, codeId, counter, store);
                    }
                });
            } else if ("tencent".equals(itemConfig.advertiser)) {
                BusLogUtils.ig("加载广点通信息流");
                callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_gdt_jiazai", itemConfig.adId));
                GdtAdLoader.getInstance().loadExpressAdForG(loadConfig, adConfig, callbackWrapper, callbackWrapper.currentGroup, new IGExpressCallback() {
                    @Override
                    public void onSuccess(View view, int realHeight, int recGroup) {
                        BusLogUtils.ig("加载广点通信息流-成功");
                        callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_gdt_success", itemConfig.adId));
                        dealGetAd(view, realHeight, gAdHelper, store, itemConfig, callbackWrapper, adConfig, counter, maxPriority_f, maxPrice_f, recGroup);
                    }

                    @Override
                    public void onFail(int code, String msg, String codeId, int recGroup) {
                        BusLogUtils.ig("加载广点通信息流-失败");
                        callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_gdt_fail", itemConfig.adId));
                        dealFail(gAdHelper, callbackWrapper, adConfig, code, msg, codeId, counter, store);
                    }
                });
            } else if ("kuaishou".equals(itemConfig.advertiser)) {
                BusLogUtils.ig("加载快手信息流");
                callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_ks_jiazai", itemConfig.adId));
                KsAdLoader.getInstance().loadExpressAdForG(loadConfig, adConfig, callbackWrapper, callbackWrapper.currentGroup, new IGExpressCallback() {
                    @Override
                    public void onSuccess(View view, int realHeight, int recGroup) {
                        BusLogUtils.ig("加载快手信息流-成功");
                        callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_ks_success", itemConfig.adId));
                        dealGetAd(view, realHeight, gAdHelper, store, itemConfig, callbackWrapper, adConfig, counter, maxPriority_f, maxPrice_f, recGroup);
                    }

                    @Override
                    public void onFail(int code, String msg, String codeId, int recGroup) {
                        BusLogUtils.ig("加载快手信息流-失败");
                        callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_ks_fail", itemConfig.adId));
                        dealFail(gAdHelper, callbackWrapper, adConfig, code, msg, codeId, counter, store);
                    }
                });
            } else if ("baidu".equals(itemConfig.advertiser)) {
                BusLogUtils.ig("加载百度信息流");
                callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_bd_jiazai", itemConfig.adId));
                BdAdLoader.getInstance().loadExpressAdForG(loadConfig, adConfig, callbackWrapper, callbackWrapper.currentGroup, new IGExpressCallback() {
                    @Override
                    public void onSuccess(View view, int realHeight, int recGroup) {
                        BusLogUtils.ig("加载百度信息流-成功");
                        callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_bd_success", itemConfig.adId));
                        dealGetAd(view, realHeight, gAdHelper, store, itemConfig, callbackWrapper, adConfig, counter, maxPriority_f, maxPrice_f, recGroup);
                    }

                    @Override
                    public void onFail(int code, String msg, String codeId, int recGroup) {
                        BusLogUtils.ig("加载百度信息流-失败");
                        callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_bd_fail", itemConfig.adId));
                        dealFail(gAdHelper, callbackWrapper, adConfig, code, msg, codeId, counter, store);
                    }
                });
            } else {
                // An unknown advertiser fails synchronously inside this loop with code -556. A
                // group made only of such items therefore runs its counter to zero before this
                // method returns.
                BusLogUtils.ig("广告类型配置错误");
                callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_unsupport_type", itemConfig.adId));
                dealFail(gAdHelper, callbackWrapper, adConfig, -556, "广告类型配置错误", itemConfig.adId, counter, store);
            }
        }
    }

    /**
     * 加载Bidding广告
     */
    public void loadAdForBidding(AdConfigEntity.AdConfigItem item, AdConfigEntity.AdConfigItem defaultItem, List<AdConfigEntity.AdConfigItem> items, ExpressConfig adConfig, ExpressCallbackWrapper callbackWrapper, AdConfigEntity config) {
        // Requests one bidding ad through BdAdLoader and uses its returned ecpm to choose which
        // items are still requested. items must be sorted from highest to lowest price, because
        // the first entry is read as the top price and the last as the lowest. The list is changed
        // in place before ExpressAd.loadAd gets it: the default item may be appended, or cheaper
        // entries removed. The bidding result is kept in callbackWrapper.biddingStore so
        // dealResult can still compare against it after the regular flow takes over.
        callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_bd_bidding_jiazai", item.adId));
        // maxPrice stays null when items is empty. A late bidding response then takes the same
        // path as one priced below the top item.
        Float maxPrice = null;
        if (!items.isEmpty()) {
            maxPrice = items.get(0).price;
        }
        Float maxPrice_f = maxPrice;
        GAdHelper gAdHelper = new GAdHelper();
        ExpressLoadAdConfig loadConfig = new ExpressLoadAdConfig.Builder()
                .setCodeId(item.adId)
                .setRequestTime(config.outTime).build();
        loadConfig.adDownloadType = config.adDownloadType;
        BusLogUtils.ig("加载百度Bidding信息流并开始倒计时");
        // 创建一个定时器，结束时视为超时
        int timePieces = config.outTime / 100;
        Disposable countdown = Flowable.intervalRange(0L, timePieces, 0L, 100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
                    // Stays true, so a bidding ad arriving after this point is weighed against the
                    // regular flow that is already running.
                    gAdHelper.timeout = true;
                    BusLogUtils.ig("加载bidding广告超时");
                    callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("bidding_out_time", ""));
                    if (defaultItem != null) {
                        items.add(defaultItem);
                    }
                    callbackWrapper.setItems(config, items);
                    ExpressAd.loadAd(config, items, adConfig, callbackWrapper);
                }).subscribe();
        callbackWrapper.countDowns.add(countdown);
        callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_bd_jiazai", item.adId));
        BdAdLoader.getInstance().loadExpressAdForBidding(loadConfig, adConfig, callbackWrapper, new IBiddingExpressCallback() {
            @Override
            public void onSuccess(View view, int realHeight, String ecpmStr) {
                // 取消定时器
                if (!countdown.isDisposed()) {
                    // Stopping the countdown first keeps the timeout handler from also starting
                    // ExpressAd.loadAd.
                    countdown.dispose();
                }
                BusLogUtils.ig("加载百度Bidding信息流成功");
                callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_bd_success", item.adId));
                // 获取到广告，可能两种结果 1.bidding的价格比较高 2.bidding的价格太低
                if (callbackWrapper.isFinish) {
                    BusLogUtils.ig("整个流程已经结束，虽然此时bidding获取成功，但不再继续执行");
                } else {
                    // 不管ecpm大小，需要确定到底比哪一位高，和哪一位低，便于之后的二轮竞价
                    float ecpm = 0;
                    try {
                        // A string that does not parse leaves ecpm at 0 and logs a parse failure.
                        // A parsed value of 0 or less is logged under the same failure event, but
                        // the ad is still kept at that price.
                        ecpm = Float.parseFloat(ecpmStr);
                        BusLogUtils.ig("百度信息流Ecpm价格解析成功" + ecpmStr + " codeId " + item.adId);
                        if (ecpm <= 0) {
                            callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("bd_ecpm_parse_fail", item.adId, ecpm));
                        } else {
                            callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("bd_ecpm_get_success", item.adId, ecpm));
                        }
                    } catch (Exception e) {
                        BusLogUtils.ig("百度信息流Ecpm价格解析失败" + ecpmStr + " codeId " + item.adId);
                        callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("bd_ecpm_parse_fail", item.adId, ecpmStr));
                    }

                    // 设置存入类
                    ExpressStoreEntity store = new ExpressStoreEntity();
                    store.view = view;
                    store.height = realHeight;
                    store.codeId = item.adId;
                    store.type = item.advertiser;
                    store.activity = adConfig.activity;
                    store.price = ecpm;
                    // 不论是否超时都保存，后续需要比较bidding的ecpm和常规信息流的高低
                    callbackWrapper.biddingStore = store;
                    if (gAdHelper.timeout) {
                        // After the timeout, the bidding ad is shown at once if its price is at
                        // least the top configured price. Otherwise it is shown only if every
                        // group has timed out or its price ranks above the group being loaded.
                        if (maxPrice_f == null || ecpm < maxPrice_f) {
                            if (callbackWrapper.isAllGroupTimeOut) {
                                callbackWrapper.isAllGroupTimeOut = false;
                                BusLogUtils.ig("所有请求已超时，直接展示bidding广告");
                                dealResult(store, callbackWrapper, adConfig);
                                return;
                            }
                            // 将ecpm和所有的价格比较，计算出ecpm在哪一组
                            List<Float> priceList = callbackWrapper.priceList;
                            // priceList must be sorted from highest to lowest, and groups are
                            // consecutive runs of concurrentNum prices. ecpm belongs to a group
                            // when it is at most that group's first price and at least the next
                            // group's first price, or when there is no next group. Example: prices
                            // 10, 8, 6, 5, 3, 2, 1 at 3 per group form groups of 10 8 6, 5 3 2,
                            // and 1. ecpm 7 lands in group 1, 4 in group 2, and 0.5 in group 3.
                            if (!priceList.isEmpty()) {
                                int allCnt = priceList.size();
                                int numPerGroup = config.concurrentNum;
                                // Rounded up, so 7 prices at 3 per group give 3 groups and 6
                                // give 2.
                                int allGroupCnt = (allCnt + numPerGroup - 1) / numPerGroup;
                                BusLogUtils.ig("总共有" + allGroupCnt + "个分组");
                                for (int i = 0; i < allGroupCnt; i++) {
                                    // 当前组的起止下标
                                    int startSeek = i * numPerGroup;
                                    int endIndex = startSeek + numPerGroup - 1;
                                    if (endIndex >= allCnt) {
                                        endIndex = allCnt - 1;
                                    }
                                    if (ecpm <= priceList.get(startSeek)) {
                                        // endIndex is moved one past the group's end, onto the
                                        // next group's first price, and that price is the lower
                                        // bound used.
                                        if (++endIndex >= allCnt || ecpm >= priceList.get(endIndex)) {
                                            // 计算得到了所在的组
                                            callbackWrapper.biddingEcpmInWhichGroup = ++i;
                                            break;
                                        }
                                    }
                                }
                            }
                            BusLogUtils.ig("计算后的ecpm所在组" + callbackWrapper.biddingEcpmInWhichGroup);
                            // 如果ecpm所在的组在当前请求的组之前，直接展示
                            Integer biddingEcpmInWhichGroup = callbackWrapper.biddingEcpmInWhichGroup;
                            if (biddingEcpmInWhichGroup != null) {
                                // Because prices are sorted high to low, a group before the one
                                // being loaded means the groups still loading are configured below
                                // the bidding price, so the bidding ad is shown now. Otherwise it
                                // only waits in biddingStore for dealResult.
                                if (biddingEcpmInWhichGroup < callbackWrapper.currentGroup) {
                                    BusLogUtils.ig("ecpm计算得出所在的组在当前请求的组之前，直接展示");
                                    dealResult(store, callbackWrapper, adConfig);
                                    return;
                                }
                            }
                            BusLogUtils.ig("Bidding请求已超时，此时返回成功，只需保存数据，不需要执行后续流程");
                            return;
                        } else {
                            BusLogUtils.ig("Bidding请求已超时，但此时返回的信息流ecpm是最高的，直接展示");
                            dealResult(store, callbackWrapper, adConfig);
                            return;
                        }
                    } else {
                        // Before the timeout, the bidding result decides what is requested next.
                        // With no regular items, the bidding ad is shown directly when there is no
                        // default item; otherwise only the default item is loaded.
                        if (items.isEmpty()) {
                            if (defaultItem == null) {
                                // 直接显示这条bidding
                                dealResult(store, callbackWrapper, adConfig);
                                callbackWrapper.sendStaticsWithoutCheck();
                            } else {
                                // 请求默认广告
                                items.add(defaultItem);
                                callbackWrapper.setItems(config, items);
                                ExpressAd.loadAd(config, items, adConfig, callbackWrapper);
                            }
                            return;
                        } else {
                            // Example with item prices 9, 6 and 4. ecpm 10 shows the bidding ad at
                            // once, and ecpm 3 reloads all three plus the default item. ecpm 5
                            // drops 4 and requests only 9 and 6, without the default item.
                            AdConfigEntity.AdConfigItem maxEcpm = items.get(0);
                            AdConfigEntity.AdConfigItem minEcpm = items.get(items.size() - 1);
                            BusLogUtils.ig("bidding ecpm " + ecpm + " 集合中最大ecpm " + maxEcpm.price + " 集合中最小ecpm " + minEcpm.price);
                            if (ecpm >= maxEcpm.price) {
                                // 直接显示该条数据
                                dealResult(store, callbackWrapper, adConfig);
                                callbackWrapper.sendStaticsWithoutCheck();
                                return;
                            } else if (ecpm < minEcpm.price) {
                                // bidding价格最低，需要把所有数据（包括默认数据）都重新请求
                                BusLogUtils.ig("请求集合和兜底数据");
                                if (defaultItem != null) {
                                    items.add(defaultItem);
                                }
                            } else {
                                // 只有比ecpm大的才有资格二轮竞价
                                Iterator<AdConfigEntity.AdConfigItem> iterator = items.iterator();
                                BusLogUtils.ig("移除集合中小于等于bidding价格的数据");
                                while (iterator.hasNext()) {
                                    if (iterator.next().price <= ecpm) {
                                        iterator.remove();
                                    }
                                }
                            }
                            // setItems receives the updated list before ExpressAd.loadAd, as it
                            // does in the timeout and failure paths.
                            callbackWrapper.setItems(config, items);
                            ExpressAd.loadAd(config, items, adConfig, callbackWrapper);
                        }
                    }

                }
            }

            @Override
            public void onFail(int code, String msg, String codeId) {
                // A countdown that has completed or been disposed reports isDisposed as true. So a
                // failure arriving after the timeout has started the regular load, or after a
                // success, does nothing here. Otherwise the regular items plus any default item
                // are loaded, and error -121 is reported when both are absent.
                if (!countdown.isDisposed()) {
                    countdown.dispose();
                    BusLogUtils.ig("加载百度Bidding信息流失败");
                    callbackWrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_bd_fail", item.adId));
                    // 分析是否存在普通或者默认数据，没有则结束程序，有则请求
                    if (defaultItem != null) {
                        items.add(defaultItem);
                    }
                    if (items.isEmpty()) {
                        callbackWrapper.onError(-121, "bidding请求失败后信息流数据集合为空", "");
                    } else {
                        callbackWrapper.setItems(config, items);
                        ExpressAd.loadAd(config, items, adConfig, callbackWrapper);
                    }
                }
            }
        });
    }
}
