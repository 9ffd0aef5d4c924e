/*
 * Loads one group of interstitial ads from several ad SDKs at once, keeps the best one returned,
 * and shows it once. loadAd starts a countdown of adConfig.outTime milliseconds and sends one
 * request per config item. Every callback in the group shares one InteractionStoreEntity, one
 * GAdHelper and one AtomicInteger counter. A success replaces the stored ad when it beats it by
 * price or priority, then dealSuccess counts it down; a failure goes through dealFail. The group
 * ends when the counter reaches zero, when the item holding the group's maximum value returns, or
 * when the countdown completes; dealResult then shows the stored ad unless wrapper.isFinish is
 * already set. loadAdForBidding requests a single bidding ad first and uses its eCPM to show it at
 * once, trim the backup list before InteractionAd.loadAd, or keep it in wrapper.biddingStore so
 * dealResult can prefer it.
 */
package com.drarorix.business.interaction;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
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
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.Flowable;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds no per-request state of its own: each request's state lives in the wrapper, store entity,
 * helper and counter passed around. The synchronized methods lock this single instance, so result
 * handling for every request runs one call at a time.
 */
public class InteractionAdLoader {


    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static InteractionAdLoader mLoader;

    /**
     * Private so the only instance comes from getInstance.
     */
    private InteractionAdLoader() {
    }

    public static InteractionAdLoader getInstance() {

        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (mLoader == null) {

            synchronized (InteractionAdLoader.class) {

                if (mLoader == null) {

                    mLoader = new InteractionAdLoader();
                }
            }
        }

        return mLoader;
    }


    /**
     * 拿到数据的结果处理
     */
    public synchronized boolean dealResult(InteractionStoreEntity entity, InteractionCallbackWrapper wrapper) {

        // Returns false only when no ad was ever stored, because currentType is still null.
        // Callers read that as "nothing to show" and report an error. Every other path returns
        // true, even when the flow had already finished or the activity is gone.
        if (entity.currentType == null) {

            return false;
        }

        // When the activity is no longer alive, no show call is made and only a "pdestroy"
        // statistic is recorded. isFinish is left unchanged on that path, so a later call with a
        // live activity could still show an ad.
        if (ValidityUtil.isContextAlive(entity.activity)) {

            // Several triggers can reach this point for one wrapper: the counter reaching zero,
            // the maximum-value ad returning, a timeout, a late response from another group, or
            // the bidding result. This flag makes sure only the first of them shows anything.
            if (wrapper.isFinish) {

                BusLogUtils.ig("插屏流程已结束，无需再展示");
                return true;
            }

            // Set before showing. Because the method is synchronized, any later call sees the flag
            // already set and returns at the check above.
            wrapper.isFinish = true;

            // Cancels every countdown registered on the wrapper, including earlier groups' timers
            // and the bidding timer. Otherwise a pending timeout could still fire its completion
            // handling after an ad has been shown.
            if (wrapper.countDowns != null && !wrapper.countDowns.isEmpty()) {

                for (Disposable countdown : wrapper.countDowns) {

                    if (countdown != null && !countdown.isDisposed()) {

                        countdown.dispose();
                    }
                }
            }


            //非兜底广告的价格低于已返回的bidding广告时，展示bidding广告
            if (wrapper.biddingStore != null && !entity.isBottom && entity.price < wrapper.biddingStore.price) {

                // A non-bottom group ad is replaced by a cheaper-beaten stored bidding ad.
                // Example: the group ad has price 5 and biddingStore holds eCPM 8, so the bidding
                // ad is shown instead. A bottom ad, or a group ad priced 8 or higher, stays as it
                // is.
                entity = wrapper.biddingStore;
            }

            if (wrapper.usePriceCompare) {

                BusLogUtils.ig("显示插屏广告->价格 " + entity.price);

            } else {

                BusLogUtils.ig("显示插屏广告->优先级 " + entity.priority);
            }


            // Dispatches on currentType. Each branch uses the SDK object that the matching
            // fillEntity stored, or that loadAdForBidding stored for BD_CP. A type matching none
            // of the five branches shows nothing, but the statistics below are still written.
            if (entity.currentType == InteractionStoreEntity.CSJ_OLD_CP) {

                BusLogUtils.ig("展示穿山甲老插屏");
                entity.ttNativeExpressAd.showInteractionExpressAd(entity.activity);

            } else if (entity.currentType == InteractionStoreEntity.CSJ_NEW_CP) {

                BusLogUtils.ig("展示穿山甲新插屏");
                entity.ttFullScreenVideoAd.showFullScreenVideoAd(entity.activity);

            } else if (entity.currentType == InteractionStoreEntity.GDT_CP) {

                BusLogUtils.ig("展示广点通插屏");
                entity.unifiedInterstitialAD.show();

            } else if (entity.currentType == InteractionStoreEntity.KS_CP) {

                BusLogUtils.ig("展示快手插屏");
                entity.ksInterstitialAd.showInterstitialAd(entity.activity, entity.ksVideoPlayConfig);

            } else if (entity.currentType == InteractionStoreEntity.BD_CP) {

                BusLogUtils.ig("展示百度插屏");
                entity.expressInterstitialAd.show();
            }

            // consume is the number of milliseconds since wrapper.startRequestTime.
            // ConsumeUtils.getRange buckets it into a label suffix for the show event.
            wrapper.staticsEntity.consume = System.currentTimeMillis() - wrapper.startRequestTime;
            wrapper.staticsEntity.adResultConsume = "range_show_success_" + ConsumeUtils.getRange(wrapper.staticsEntity.consume);
            wrapper.staticsEntity.advertise = entity.type;

            // The show event carries the price only in price-compare mode; priority mode records
            // just the code id.
            if (wrapper.usePriceCompare) {

                wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_ad_show", entity.codeId, entity.price));

            } else {

                wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_ad_show", entity.codeId));
            }


        } else {

            // The activity died before showing, so this records how long the request took and a
            // "pdestroy" event instead of a show.
            wrapper.staticsEntity.consume = System.currentTimeMillis() - wrapper.startRequestTime;
            wrapper.staticsEntity.adResultConsume = "range_show_pdestroy_" + ConsumeUtils.getRange(wrapper.staticsEntity.consume);
            wrapper.staticsEntity.advertise = entity.type;
            wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_ad_pdestroy", entity.codeId));
        }

        return true;
    }


    /**
     * 处理插屏失败
     */
    private synchronized void dealFail(GAdHelper helper, InteractionCallbackWrapper wrapper, int errorCode, String
            errorMsg, String codeId, AtomicInteger counter, InteractionStoreEntity storeEntity) {

        // Every failure is passed to wrapper.onFail, even after the group has timed out. Only the
        // group counting below is skipped in that case.
        wrapper.onFail(errorCode, errorMsg, codeId);

        // helper.timeout is set both by the countdown completing and by dealSuccess when the
        // maximum-value ad returns, and both also zero the counter. Skipping the decrement here
        // keeps a late failure from driving result handling a second time.
        if (helper.timeout) {

            //已经超时了，这里的失败就不管了
        } else {

            // Both successes and failures count down. Example: a list of 3 gives 3; one success
            // makes 2, two failures make 1 and then 0, and dealResult shows the stored success. If
            // all three fail, nothing is stored and onError receives the last failure's details.
            int value = counter.decrementAndGet();

            if (value == 0) {

                BusLogUtils.ig("并行结束-处理插屏失败");

                // Stops the group timer so its completion handler cannot run dealResult and
                // onError again for this group.
                if (!helper.countdown.isDisposed()) {

                    helper.countdown.dispose();
                }

                // dealResult returns false only when no request in the group stored an ad, so the
                // error is reported with this last failure's code, message and code id.
                if (!dealResult(storeEntity, wrapper)) {

                    BusLogUtils.ig("并行结束-处理插屏失败-无广告需要展示");
                    wrapper.onError(errorCode, errorMsg, codeId);
                }
            }
        }

        // requestCnt is the number of outstanding requests across all groups. It is decremented
        // once per completed request, on failure here and on success in each callback, before
        // sendStatics runs.
        wrapper.requestCnt--;
        wrapper.sendStatics();
    }


    /**
     * Runs after a same-group success has had its chance to replace the stored ad. Once the stored
     * value equals the group's maximum, no pending request can beat it, so the group ends at once.
     * Example: prices 5, 8 and 3 give maxPrice 8; if the 8 returns first, it is shown without
     * waiting for the 5 and the 3. Otherwise this counts down like dealFail.
     */
    private synchronized void dealSuccess(GAdHelper helper, AtomicInteger counter, InteractionStoreEntity storeEntity, InteractionCallbackWrapper wrapper, int maxPriority, float maxPrice) {

        if (wrapper.usePriceCompare) {

            // storeEntity.price is the best price stored so far, not necessarily the one that just
            // arrived. Replacement only raises it, so it equals maxPrice exactly once the item
            // configured with that price has returned. Both values come from the same config
            // numbers, so exact equality works.
            if (storeEntity.price == maxPrice) {

                // Reuses the timeout flag as "group closed". Later failures in this group then
                // skip counting in dealFail.
                helper.timeout = true;
                BusLogUtils.ig("插屏并行结束-返回了最大价格的广告");
                // Zeroing the counter means later successes decrement it below zero. Those
                // successes never see exactly 0 again, so they never call dealResult a second
                // time.
                counter.set(0);

                if (!helper.countdown.isDisposed()) {

                    helper.countdown.dispose();
                }
                dealResult(storeEntity, wrapper);
            } else {

                // A value below the maximum is not enough to stop early. The group waits for the
                // last response or the timer, and dealResult then shows whatever is best in
                // storeEntity.
                int value = counter.decrementAndGet();

                if (value == 0) {

                    if (!helper.countdown.isDisposed()) {

                        helper.countdown.dispose();
                    }

                    BusLogUtils.ig("并行结束-处理插屏成功");
                    dealResult(storeEntity, wrapper);
                }

            }


        } else {

            // Priority mode works the same way: priorities 3, 1 and 2 give maxPriority 3, and the
            // group ends as soon as a priority-3 ad is stored.
            if (storeEntity.priority == maxPriority) {

                helper.timeout = true;
                BusLogUtils.ig("插屏并行结束-返回了最大价格的广告");
                counter.set(0);

                if (!helper.countdown.isDisposed()) {

                    helper.countdown.dispose();
                }
                dealResult(storeEntity, wrapper);
            } else {

                int value = counter.decrementAndGet();

                if (value == 0) {

                    if (!helper.countdown.isDisposed()) {

                        helper.countdown.dispose();
                    }

                    BusLogUtils.ig("并行结束-处理插屏成功");
                    dealResult(storeEntity, wrapper);
                }

            }
        }

    }


    /**
     * 加载插屏
     */
    public void loadAd(List<AdConfigEntity.AdConfigItem> list, InteractionConfig config, InteractionCallbackWrapper wrapper, AdConfigEntity adConfig, boolean allGroupTimeOut) {

        // Handles one group: every item in list is requested in parallel under
        // wrapper.currentGroup. When allGroupTimeOut is true, this group's timeout sets
        // wrapper.isAllGroupTimeOut. After that, the next ad returned by any request is shown
        // without comparison.
        BusLogUtils.ig("加载第" + wrapper.currentGroup + "组插屏，一次加载" + list.size() + "个，总超时" + adConfig.outTime + "ms");
        //请求的数量+
        wrapper.requestCnt += list.size();

        //最大优先级
        int maxPriority = 0;

        //最大价格
        float maxPrice = 0;

        // Finds the largest configured price in price mode or the largest priority in priority
        // mode, for dealSuccess to end the group early. Example: priorities 3, 1 and 2 give 3. The
        // unused one of the two stays at 0.
        for (AdConfigEntity.AdConfigItem temp : list) {

            if (wrapper.usePriceCompare) {

                BusLogUtils.ig("加载的插屏价格->" + temp.price);
                maxPrice = Math.max(maxPrice, temp.price);
            } else {

                BusLogUtils.ig("加载的插屏优先级->" + temp.priority);
                maxPriority = Math.max(maxPriority, temp.priority);
            }
        }

        if (wrapper.usePriceCompare) {

            BusLogUtils.ig("加载的插屏最大价格->" + maxPrice);
        } else {

            BusLogUtils.ig("加载的插屏最大优先级->" + maxPriority);
        }

        // Marks in the statistics where this group's load started, using the group number.
        wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("start_load_group_" + wrapper.currentGroup, ""));

        // Starts at the number of requests, so zero means every request in the group has answered.
        // With an empty list it starts at 0 and only the countdown can end the group.
        AtomicInteger counter = new AtomicInteger(list.size());

        //存储的实体
        InteractionStoreEntity storeEntity = new InteractionStoreEntity();
        // One store entity is shared by all callbacks of this group and holds the best ad so far.
        // It carries the activity so dealResult can show the ad and check the activity's liveness.
        storeEntity.activity = config.activity;

        //循环100ms的时间
        int times = adConfig.outTime / 100;
        // helper carries the timeout flag and the countdown. Both are captured by every callback
        // in this group and checked in dealFail and dealSuccess.
        GAdHelper helper = new GAdHelper();
        // Emits times ticks 100 ms apart starting at 0 ms, then completes, and the completion is
        // the group timeout. Example: outTime 3000 gives 30 ticks, completing at about 2.9 s;
        // outTime 3050 also gives 30 because integer division drops the remainder. The completion
        // handler runs on the Android main thread.
        helper.countdown = Flowable.intervalRange(0, times, 0, 100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Only a group called with allGroupTimeOut true raises the all-groups
                        // flag. Later successes check that flag first and show at once.
                        if (allGroupTimeOut) {
                            wrapper.isAllGroupTimeOut = true;
                        }
                        wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("group_out_time_" + wrapper.currentGroup, ""));
                        // Closes the group: a late failure skips counting and a late success
                        // decrements below zero. Neither can reach result handling through the
                        // counter again.
                        helper.timeout = true;
                        counter.set(0);
                        BusLogUtils.ig("加载并行插屏超时");
                        // Shows whatever this group stored before the deadline. If nothing was
                        // stored, reports error code 90000 through wrapper.onError.
                        if (!dealResult(storeEntity, wrapper)) {//前面都没有拿到数据的情况下这里超时了

                            BusLogUtils.ig("超时情况-无插屏广告显示");
                            wrapper.onError(90000, "加载并行插屏超时", "");

                        }

                    }
                }).subscribe();

        // Registered so that dealResult can cancel this timer once any ad is shown.
        wrapper.countDowns.add(helper.countdown);

        //供回调中使用
        int finalMaxPriority = maxPriority;
        // Effectively final copies of the loop results, needed because the anonymous callbacks
        // capture them.
        float finalMaxPrice = maxPrice;

        //进行广告的加载
        for (AdConfigEntity.AdConfigItem temp : list) {

            //插屏加载参数
            InteractionLoadAdConfig loadConfig = new InteractionLoadAdConfig.Builder().setCodeId(temp.adId).setRequestTime(adConfig.outTime).build();
            // Every request in this group takes its code id from the item and its request time and
            // download type from the shared adConfig.
            loadConfig.adDownloadType = adConfig.adDownloadType;

            // Dispatches on the advertiser string. Each loader receives wrapper.currentGroup as it
            // was when the request started and passes it back as group. The callbacks use that to
            // tell a response for the group now loading from one for an older group.
            if ("bytedance".equals(temp.advertiser)) {//穿山甲

                wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_csj_jiazai", temp.adId));

                // adType "new_insert_screen" selects the full-screen video API. Any other adType
                // for "bytedance" uses the express interstitial branch below.
                if ("new_insert_screen".equals(temp.adType)) {//新插屏

                    BusLogUtils.ig("加载穿山甲新插屏");

                    // The callback interface has both success methods, but this request only ever
                    // reports through onNewCpSuccess, so onOldCpSuccess is left empty.
                    CsjAdLoader.getInstance().loadInteractionAdNewForG(loadConfig, config, wrapper, wrapper.currentGroup, new IGCSJInteractionCallback() {

                        @Override
                        public void onNewCpSuccess(TTFullScreenVideoAd ttFullScreenVideoAd, int group) {
                            BusLogUtils.ig("加载穿山甲新插屏-成功");
                            wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_csj_success", temp.adId));

                            // After all groups timed out, the first success from any request is
                            // stored and shown without comparing it. The flag is cleared first, so
                            // a second late success is judged by the branches below instead.
                            if (wrapper.isAllGroupTimeOut) {

                                wrapper.isAllGroupTimeOut = false;
                                wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("all_timeout_ad_return", temp.adId));
                                BusLogUtils.ig("所有组都已经超时，此时返回了广告，直接展示");
                                fillEntity(ttFullScreenVideoAd, storeEntity, temp);
                                dealResult(storeEntity, wrapper);

                            } else if (group != wrapper.currentGroup) {

                                // The response belongs to a group other than the one now loading.
                                // It is shown directly, as the log line says the older group
                                // outranks the current one, and this group's counter is left
                                // untouched.
                                wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("other_group_return", temp.adId));
                                BusLogUtils.ig("插屏请求第" + wrapper.currentGroup + "组数据时第" + group + "组数据返回，直接使用第" + group + "组数据，因为优先级肯定比当前高");
                                fillEntity(ttFullScreenVideoAd, storeEntity, temp);
                                dealResult(storeEntity, wrapper);

                            } else {

                                // Same group: the new ad is kept only if nothing is stored or it
                                // is strictly better. Example: stored price 6 and new price 6
                                // keeps the first ad; new price 7 replaces it.
                                if (wrapper.usePriceCompare) {

                                    if (storeEntity.price == null || storeEntity.price < temp.price) {

                                        fillEntity(ttFullScreenVideoAd, storeEntity, temp);
                                    }
                                } else {

                                    if (storeEntity.priority == null || storeEntity.priority < temp.priority) {

                                        fillEntity(ttFullScreenVideoAd, storeEntity, temp);
                                    }
                                }
                                // Called even when the ad was not kept, so this response is still
                                // counted against the group.
                                dealSuccess(helper, counter, storeEntity, wrapper, finalMaxPriority, finalMaxPrice);
                            }

                            // Every success path decrements requestCnt, including the two
                            // direct-show branches above.
                            wrapper.requestCnt--;
                            wrapper.sendStatics();

                        }

                        @Override
                        public void onOldCpSuccess(TTNativeExpressAd ttNativeExpressAd, int group) {

                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg, String codeId, int group) {

                            // The failure goes through dealFail, which also decrements requestCnt
                            // and reports the code id the SDK passed back.
                            BusLogUtils.ig("加载穿山甲新插屏-失败");
                            wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_csj_fail", temp.adId));
                            dealFail(helper, wrapper, errorCode, errorMsg, codeId, counter, storeEntity);

                        }

                        /**
                         * 穿山甲新插屏填充dataStore
                         */
                        private void fillEntity(TTFullScreenVideoAd ttFullScreenVideoAd, InteractionStoreEntity storeEntity, AdConfigEntity.AdConfigItem temp) {

                            // Overwrites the ad-selection fields in the shared entity. Any other
                            // network's ad object left from an earlier replacement is ignored,
                            // because currentType decides which object dealResult shows. isBottom
                            // is true only for biddingType "bottom", which keeps the ad from being
                            // swapped for the bidding ad.
                            storeEntity.currentType = InteractionStoreEntity.CSJ_NEW_CP;
                            storeEntity.price = temp.price;
                            storeEntity.priority = temp.priority;
                            storeEntity.ttFullScreenVideoAd = ttFullScreenVideoAd;
                            storeEntity.type = temp.advertiser;
                            storeEntity.codeId = temp.adId;
                            storeEntity.isBottom = "bottom".equals(temp.biddingType);
                        }
                    });

                } else {//老插屏

                    BusLogUtils.ig("加载穿山甲老插屏");

                    // Mirrors the full-screen branch above, but uses the express interstitial ad
                    // and CSJ_OLD_CP, so only onOldCpSuccess does any work.
                    CsjAdLoader.getInstance().loadInteractionAdForG(loadConfig, config, wrapper, wrapper.currentGroup, new IGCSJInteractionCallback() {
                        @Override
                        public void onOldCpSuccess(TTNativeExpressAd ttNativeExpressAd, int group) {

                            BusLogUtils.ig("加载穿山甲老插屏-成功");
                            wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_csj_success", temp.adId));

                            if (wrapper.isAllGroupTimeOut) {

                                wrapper.isAllGroupTimeOut = false;
                                wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("all_timeout_ad_return", temp.adId));
                                BusLogUtils.ig("所有组都已经超时，此时返回了广告，直接展示");
                                fillEntity(ttNativeExpressAd, storeEntity, temp);
                                dealResult(storeEntity, wrapper);

                            } else if (group != wrapper.currentGroup) {

                                wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("other_group_return", temp.adId));
                                // Same late-group rule as the other branches: a response from
                                // another group is shown straight away.
                                BusLogUtils.ig("插屏请求第" + wrapper.currentGroup + "组数据时第" + group + "组数据返回，直接使用第" + group + "组数据，因为优先级肯定比当前高");
                                fillEntity(ttNativeExpressAd, storeEntity, temp);
                                dealResult(storeEntity, wrapper);

                            } else {

                                if (wrapper.usePriceCompare) {

                                    if (storeEntity.price == null || storeEntity.price < temp.price) {

                                        fillEntity(ttNativeExpressAd, storeEntity, temp);
                                    }
                                } else {

                                    if (storeEntity.priority == null || storeEntity.priority < temp.priority) {

                                        fillEntity(ttNativeExpressAd, storeEntity, temp);
                                    }
                                }
                                // The shared counter and helper are the same for every advertiser,
                                // so mixed networks in one group count down together.
                                dealSuccess(helper, counter, storeEntity, wrapper, finalMaxPriority, finalMaxPrice);
                            }

                            wrapper.requestCnt--;
                            wrapper.sendStatics();

                        }

                        @Override
                        public void onNewCpSuccess(TTFullScreenVideoAd ttFullScreenVideoAd, int group) {

                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg, String codeId, int group) {

                            BusLogUtils.ig("加载穿山甲老插屏-失败");
                            wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_csj_fail", temp.adId));
                            dealFail(helper, wrapper, errorCode, errorMsg, codeId, counter, storeEntity);

                        }

                        /**
                         * 填充
                         */
                        private void fillEntity(TTNativeExpressAd ttNativeExpressAd, InteractionStoreEntity
                                storeEntity, AdConfigEntity.AdConfigItem temp) {

                            // Stores the express ad under CSJ_OLD_CP, which dealResult shows with
                            // showInteractionExpressAd on the stored activity.
                            storeEntity.currentType = InteractionStoreEntity.CSJ_OLD_CP;
                            storeEntity.price = temp.price;
                            storeEntity.priority = temp.priority;
                            storeEntity.ttNativeExpressAd = ttNativeExpressAd;
                            storeEntity.type = temp.advertiser;
                            storeEntity.codeId = temp.adId;
                            storeEntity.isBottom = "bottom".equals(temp.biddingType);
                        }
                    });
                }

            } else if ("tencent".equals(temp.advertiser)) {//广点通

                BusLogUtils.ig("加载广点通插屏");
                wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_gdt_jiazai", temp.adId));

                // The GdtAdLoader path follows the same rules as the other networks, storing a
                // UnifiedInterstitialAD that dealResult shows without passing an activity.
                GdtAdLoader.getInstance().loadInteractionAdForG(loadConfig, config, wrapper, wrapper.currentGroup, new IGGDTInteractionCallback() {
                    @Override
                    public void onSuccess(UnifiedInterstitialAD ad, int group) {

                        BusLogUtils.ig("加载广点通插屏-成功");
                        wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_gdt_success", temp.adId));

                        if (wrapper.isAllGroupTimeOut) {

                            wrapper.isAllGroupTimeOut = false;
                            wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("all_timeout_ad_return", temp.adId));
                            BusLogUtils.ig("所有组都已经超时，此时返回了广告，直接展示");
                            fillEntity(ad, storeEntity, temp);
                            dealResult(storeEntity, wrapper);

                        } else if (group != wrapper.currentGroup) {

                            // A response from another group is shown directly instead of being
                            // compared with this group's stored ad.
                            BusLogUtils.ig("插屏请求第" + wrapper.currentGroup + "组数据时第" + group + "组数据返回，直接使用第" + group + "组数据，因为优先级肯定比当前高");
                            wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("other_group_return", temp.adId));
                            fillEntity(ad, storeEntity, temp);
                            dealResult(storeEntity, wrapper);

                        } else {

                            if (wrapper.usePriceCompare) {

                                if (storeEntity.price == null || storeEntity.price < temp.price) {

                                    fillEntity(ad, storeEntity, temp);
                                }
                            } else {

                                if (storeEntity.priority == null || storeEntity.priority < temp.priority) {

                                    fillEntity(ad, storeEntity, temp);
                                }
                            }
                            // Counts this success whether or not it replaced the stored ad.
                            dealSuccess(helper, counter, storeEntity, wrapper, finalMaxPriority, finalMaxPrice);
                        }

                        wrapper.requestCnt--;
                        wrapper.sendStatics();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, String codeId, int group) {

                        BusLogUtils.ig("加载广点通插屏-失败");
                        wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_gdt_fail", temp.adId));
                        dealFail(helper, wrapper, errorCode, errorMsg, codeId, counter, storeEntity);
                    }

                    /**
                     * 广点通插屏填充
                     */
                    private void fillEntity(UnifiedInterstitialAD ad, InteractionStoreEntity storeEntity, AdConfigEntity.AdConfigItem temp) {

                        // Stored under GDT_CP, which is the type dealResult checks before calling
                        // show() on unifiedInterstitialAD.
                        storeEntity.currentType = InteractionStoreEntity.GDT_CP;
                        storeEntity.price = temp.price;
                        storeEntity.priority = temp.priority;
                        storeEntity.unifiedInterstitialAD = ad;
                        storeEntity.type = temp.advertiser;
                        storeEntity.codeId = temp.adId;
                        storeEntity.isBottom = "bottom".equals(temp.biddingType);
                    }
                });

            } else if ("kuaishou".equals(temp.advertiser)) {//快手

                BusLogUtils.ig("加载快手插屏");
                wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_ks_jiazai", temp.adId));

                // The KsAdLoader callback supplies a play config together with the ad, and both
                // must be stored, since dealResult passes the config to showInterstitialAd.
                KsAdLoader.getInstance().loadInteractionAdForG(loadConfig, config, wrapper, wrapper.currentGroup, new IGKSInteractionCallback() {

                    @Override
                    public void onSuccess(KsInterstitialAd ksInterstitialAd, KsVideoPlayConfig ksVideoPlayConfig, int group) {

                        BusLogUtils.ig("加载快手插屏-成功");
                        wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_ks_success", temp.adId));

                        if (wrapper.isAllGroupTimeOut) {

                            wrapper.isAllGroupTimeOut = false;
                            wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("all_timeout_ad_return", temp.adId));
                            BusLogUtils.ig("所有组都已经超时，此时返回了广告，直接展示");
                            fillEntity(ksInterstitialAd, ksVideoPlayConfig, storeEntity, temp);
                            dealResult(storeEntity, wrapper);

                        } else if (group != wrapper.currentGroup) {

                            BusLogUtils.ig("插屏请求第" + wrapper.currentGroup + "组数据时第" + group + "组数据返回，直接使用第" + group + "组数据，因为优先级肯定比当前高");
                            wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("other_group_return", temp.adId));
                            fillEntity(ksInterstitialAd, ksVideoPlayConfig, storeEntity, temp);
                            dealResult(storeEntity, wrapper);

                        } else {

                            if (wrapper.usePriceCompare) {

                                if (storeEntity.price == null || storeEntity.price < temp.price) {

                                    fillEntity(ksInterstitialAd, ksVideoPlayConfig, storeEntity, temp);
                                }
                            } else {

                                if (storeEntity.priority == null || storeEntity.priority < temp.priority) {

                                    fillEntity(ksInterstitialAd, ksVideoPlayConfig, storeEntity, temp);
                                }
                            }
                            // Same-group successes end here, where a maximum-value match can close
                            // the group early.
                            dealSuccess(helper, counter, storeEntity, wrapper, finalMaxPriority, finalMaxPrice);
                        }

                        wrapper.requestCnt--;
                        wrapper.sendStatics();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, String codeId, int group) {

                        BusLogUtils.ig("加载快手插屏-失败");
                        wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_ks_fail", temp.adId));
                        dealFail(helper, wrapper, errorCode, errorMsg, codeId, counter, storeEntity);
                    }

                    /**
                     * 快手填充
                     */
                    private void fillEntity(KsInterstitialAd ksInterstitialAd, KsVideoPlayConfig ksVideoPlayConfig, InteractionStoreEntity storeEntity, AdConfigEntity.AdConfigItem temp) {

                        // Keeps the play config alongside the ad so both are available together
                        // when this entry is shown.
                        storeEntity.currentType = InteractionStoreEntity.KS_CP;
                        storeEntity.price = temp.price;
                        storeEntity.priority = temp.priority;
                        storeEntity.ksInterstitialAd = ksInterstitialAd;
                        storeEntity.ksVideoPlayConfig = ksVideoPlayConfig;
                        storeEntity.type = temp.advertiser;
                        storeEntity.codeId = temp.adId;
                        storeEntity.isBottom = "bottom".equals(temp.biddingType);
                    }
                });

            } else if ("baidu".equals(temp.advertiser)) {//百度

                BusLogUtils.ig("加载百度插屏");
                wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_bd_jiazai", temp.adId));

                // The BdAdLoader group request uses loadInteractionAdForG and is separate from the
                // bidding request in loadAdForBidding, which stores its own entity.
                BdAdLoader.getInstance().loadInteractionAdForG(loadConfig, config, wrapper, wrapper.currentGroup, new IGBDInteractionCallback() {
                    @Override
                    public void onSuccess(ExpressInterstitialAd expressInterstitialAd, int group) {
                        BusLogUtils.ig("加载百度插屏-成功");
                        wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_bd_success", temp.adId));

                        if (wrapper.isAllGroupTimeOut) {

                            wrapper.isAllGroupTimeOut = false;
                            wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("all_timeout_ad_return", temp.adId));
                            BusLogUtils.ig("所有组都已经超时，此时返回了广告，直接展示");
                            fillEntity(expressInterstitialAd, storeEntity, temp);
                            dealResult(storeEntity, wrapper);

                        } else if (group != wrapper.currentGroup) {

                            BusLogUtils.ig("插屏请求第" + wrapper.currentGroup + "组数据时第" + group + "组数据返回，直接使用第" + group + "组数据，因为优先级肯定比当前高");
                            wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("other_group_return", temp.adId));
                            fillEntity(expressInterstitialAd, storeEntity, temp);
                            dealResult(storeEntity, wrapper);

                        } else {

                            if (wrapper.usePriceCompare) {

                                if (storeEntity.price == null || storeEntity.price < temp.price) {

                                    fillEntity(expressInterstitialAd, storeEntity, temp);
                                }
                            } else {

                                if (storeEntity.priority == null || storeEntity.priority < temp.priority) {

                                    fillEntity(expressInterstitialAd, storeEntity, temp);
                                }
                            }
                            // Counted against this group like every other network's response.
                            dealSuccess(helper, counter, storeEntity, wrapper, finalMaxPriority, finalMaxPrice);
                        }

                        wrapper.requestCnt--;
                        wrapper.sendStatics();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, String codeId, int group) {
                        BusLogUtils.ig("加载百度插屏-失败");
                        wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_bd_fail", temp.adId));
                        dealFail(helper, wrapper, errorCode, errorMsg, codeId, counter, storeEntity);
                    }

                    /**
                     * 百度插屏填充
                     */
                    private void fillEntity(ExpressInterstitialAd expressInterstitialAd, InteractionStoreEntity storeEntity, AdConfigEntity.AdConfigItem temp) {

                        // Stored under BD_CP; dealResult calls show() on expressInterstitialAd for
                        // this type.
                        storeEntity.currentType = InteractionStoreEntity.BD_CP;
                        storeEntity.price = temp.price;
                        storeEntity.priority = temp.priority;
                        storeEntity.expressInterstitialAd = expressInterstitialAd;
                        storeEntity.type = temp.advertiser;
                        storeEntity.codeId = temp.adId;
                        storeEntity.isBottom = "bottom".equals(temp.biddingType);
                    }
                });

            } else {

                // An advertiser string matching none of "bytedance", "tencent", "kuaishou" or
                // "baidu" reaches here, and no request is sent for it.
                BusLogUtils.ig("广告类型配置错误");

                wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_unsupport_type", temp.adId));
                // An unsupported advertiser counts as a failed request with code -556 and the ad
                // id as codeId, so the group counter still reaches zero.
                dealFail(helper, wrapper, -556, "广告类型配置错误", temp.adId, counter, storeEntity);
            }
        }
    }

    /**
     * 加载bidding广告需要使用的广告
     */
    public void loadAdForBidding(AdConfigEntity.AdConfigItem biddingConfig, AdConfigEntity.AdConfigItem bottomConfig, List<AdConfigEntity.AdConfigItem> backup, InteractionConfig interactionConfig, InteractionCallbackWrapper wrapper, AdConfigEntity adConfig) {

        // Requests one baidu bidding ad under its own outTime countdown before the regular list.
        // backup is read as sorted by price from high to low. bottomConfig is the bottom item, added
        // when the regular flow runs, and may be null. The bidding result either shows the ad,
        // trims backup and continues with InteractionAd.loadAd, or, after a timeout, is kept in
        // wrapper.biddingStore.
        wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_bd_bidding_jiazai", biddingConfig.adId));

        // backup is read as sorted from highest to lowest price, so the first item holds the top
        // price. It stays null when backup is empty, and then the timed-out path never shows the
        // bidding ad through the top-price check.
        Float maxBackupPrice = null;

        if (!backup.isEmpty()) {

            maxBackupPrice = backup.get(0).price;
        }

        // The bidding request uses the same outTime as a regular group.
        InteractionLoadAdConfig loadConfig = new InteractionLoadAdConfig.Builder().setCodeId(biddingConfig.adId).setRequestTime(adConfig.outTime).build();
        loadConfig.adDownloadType = adConfig.adDownloadType;

        //加载bidding广告，启动倒计时
        BusLogUtils.ig("加载百度Bidding插屏并开始倒计时");
        Float finalMaxBackupPrice = maxBackupPrice;

        // Same tick count as a group timer: outTime divided by 100, for example 2000 gives 20
        // ticks over about 1.9 s.
        int times = adConfig.outTime / 100;
        GAdHelper helper = new GAdHelper();
        Disposable timer = Flowable.intervalRange(0, times, 0, 100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Marks the bidding request as late, then starts the regular flow without
                        // its result. If the bidding ad arrives afterwards, the timed-out branch
                        // of onSuccess judges it.
                        helper.timeout = true;
                        BusLogUtils.ig("加载bidding广告超时");
                        wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("bidding_out_time", ""));

                        if (bottomConfig != null) {

                            // Modifies backup in place, putting the bottom item after all priced
                            // items.
                            backup.add(bottomConfig);
                        }

                        // The wrapper receives the final list through setItems before
                        // InteractionAd.loadAd starts loading it.
                        wrapper.setItems(adConfig, backup);
                        InteractionAd.loadAd(adConfig, backup, interactionConfig, wrapper);
                    }
                }).subscribe();

        // Registered with the group timers so that dealResult cancels it once any ad is shown.
        wrapper.countDowns.add(timer);

        wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_bd_jiazai", biddingConfig.adId));
        BdAdLoader.getInstance().loadInteractionAdForBidding(loadConfig, interactionConfig, wrapper, new IBiddingBDInteractionCallback() {
            @Override
            public void onSuccess(ExpressInterstitialAd expressInterstitialAd, String eCpmStr) {

                // Cancels the timer so the timeout cannot also start the regular flow. If the
                // timer already completed, helper.timeout is true and the late-arrival branch
                // below applies instead.
                if (!timer.isDisposed()) {

                    timer.dispose();
                }

                BusLogUtils.ig("加载百度Bidding插屏成功");
                wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_bd_success", biddingConfig.adId));

                // An ad was already shown for this wrapper, so the bidding result is dropped
                // without storing it.
                if (wrapper.isFinish) {

                    BusLogUtils.ig("整个流程已经结束，虽然此时bidding获取成功，但不再继续执行");

                } else {

                    // Falls back to 0 when parsing fails. A parsed value of 0 or below is also
                    // logged as a parse failure, yet the ad is still stored with that eCpm as its
                    // price.
                    float eCpm = 0f;

                    try {

                        // A null or non-numeric eCpmStr makes Float.parseFloat throw, and the
                        // catch below handles that case.
                        eCpm = Float.parseFloat(eCpmStr);

                        BusLogUtils.ig("百度插屏Ecpm价格解析成功" + eCpm + " codeId " + biddingConfig.adId);

                        if (eCpm <= 0) {

                            wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("bd_ecpm_parse_fail", biddingConfig.adId, eCpm));
                        } else {

                            wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("bd_ecpm_get_success", biddingConfig.adId, eCpm));
                        }

                    } catch (Exception e) {

                        BusLogUtils.ig("百度插屏Ecpm价格解析失败" + eCpmStr + " codeId " + biddingConfig.adId);
                        wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("bd_ecpm_parse_fail", biddingConfig.adId, eCpmStr));
                    }

                    // A fresh entity separate from any group's entity. Priority is not set here,
                    // and there is no price-versus-priority comparison for the bidding ad.
                    InteractionStoreEntity storeEntity = new InteractionStoreEntity();
                    storeEntity.activity = interactionConfig.activity;
                    storeEntity.currentType = InteractionStoreEntity.BD_CP;
                    storeEntity.price = eCpm;
                    storeEntity.expressInterstitialAd = expressInterstitialAd;
                    storeEntity.type = biddingConfig.advertiser;
                    storeEntity.codeId = biddingConfig.adId;

                    // Kept on the wrapper so any later dealResult can swap in this ad for a
                    // cheaper non-bottom group ad.
                    wrapper.biddingStore = storeEntity;

                    // The regular groups are already loading, so this branch only decides whether
                    // to show the bidding ad now or just keep it.
                    if (helper.timeout) {

                        // eCpm at or above the top backup price means no pending request is priced
                        // higher. Example: top backup price 8 and eCpm 9 means the bidding ad is
                        // shown now.
                        if (finalMaxBackupPrice != null && eCpm >= finalMaxBackupPrice) {

                            //此时返回的插屏是最高的价格，直接展示
                            BusLogUtils.ig("Bidding请求已超时，但此时返回的插屏ecpm是最高的，直接展示");
                            dealResult(storeEntity, wrapper);
                        } else {

                            // Every group has already timed out without showing an ad, so the
                            // bidding ad is shown. The flag is cleared so a later group ad does
                            // not also take the direct-show path.
                            if (wrapper.isAllGroupTimeOut) {

                                wrapper.isAllGroupTimeOut = false;
                                BusLogUtils.ig("所有请求已超时，直接展示bidding插屏广告");
                                dealResult(storeEntity, wrapper);

                            } else {

                                // priceList is read as falling prices, split into groups of
                                // concurrentNum. The loop finds the 1-based group where eCpm is
                                // not above that group's first price but is at least the next
                                // group's first price. For the last group, not above its first
                                // price is enough. Example: prices 10, 9, 7, 5, 3 with
                                // concurrentNum 2 make 3 groups; eCpm 6 fails in group 1
                                // because 6 < 7, and passes in group 2 because 6 ≤ 7 and 6 ≥ 3,
                                // giving 2.
                                List<Float> priceList = wrapper.priceList;

                                // With an empty price list no group is computed, and
                                // biddingEcpmInWhichGroup keeps its earlier value.
                                if (!priceList.isEmpty()) {

                                    //总共的数量
                                    int totalCnt = priceList.size();

                                    //总共的组数
                                    int groupCnt = (totalCnt + adConfig.concurrentNum - 1) / adConfig.concurrentNum;

                                    // groupCnt is the ceiling of totalCnt divided by
                                    // concurrentNum, for example 5 prices in groups of 2 give 3.
                                    // concurrentNum must be above zero, or the integer division
                                    // throws.
                                    BusLogUtils.ig("总共有" + groupCnt + "个分组");

                                    // If eCpm is above the first price of every group, each pass
                                    // continues and nothing is assigned. Example: prices 10, 9 and
                                    // 7 with eCpm 12.
                                    for (int i = 0; i < groupCnt; i++) {

                                        int startIndex = i * adConfig.concurrentNum;
                                        // endIndex is the last index in group i. It is clipped
                                        // below so the last group can be short: group 3 of 5
                                        // prices in pairs gives startIndex 4, and endIndex 5 is
                                        // clipped to 4.
                                        int endIndex = adConfig.concurrentNum - 1 + i * adConfig.concurrentNum;

                                        if (endIndex >= totalCnt) {

                                            endIndex = totalCnt - 1;
                                        }

                                        // The first price of a group is its highest, because the
                                        // list is read as falling.
                                        Float first = priceList.get(startIndex);

                                        if (eCpm > first) {

                                            continue;

                                        } else {

                                            // The lower bound is the first price of the next
                                            // group. The last group has no next group, so it has
                                            // no lower bound.
                                            if (endIndex + 1 < totalCnt) {

                                                Float temp = priceList.get(endIndex + 1);

                                                if (eCpm >= temp) {

                                                    // Groups are numbered from 1 so they can be compared
                                                    // directly with wrapper.currentGroup.
                                                    wrapper.biddingEcpmInWhichGroup = i + 1;
                                                    break;
                                                }

                                            } else {

                                                // The last group takes any eCpm not above its first
                                                // price, even one below every price in the list.
                                                wrapper.biddingEcpmInWhichGroup = i + 1;
                                                break;
                                            }
                                        }
                                    }
                                }

                                BusLogUtils.ig("计算后的ecpm所在组" + wrapper.biddingEcpmInWhichGroup);

                                //分组在wrapper当前请求组之前就直接显示
                                if (wrapper.biddingEcpmInWhichGroup != null && (wrapper.biddingEcpmInWhichGroup < wrapper.currentGroup)) {

                                    // A group before the one now loading outranks everything still
                                    // pending. Example: eCpm falls in group 1 while group 2 loads,
                                    // so the bidding ad is shown.
                                    BusLogUtils.ig("ecpm计算得出所在的组在当前请求的组之前，直接展示");
                                    dealResult(storeEntity, wrapper);

                                } else {

                                    // Not shown now. The ad stays in wrapper.biddingStore, and a
                                    // later dealResult can still pick it over a cheaper non-bottom
                                    // group ad.
                                    BusLogUtils.ig("Bidding请求已超时，此时返回成功，只需保存数据，不需要执行后续流程");
                                }
                            }
                        }

                    } else {

                        // The timer has not completed, so the regular flow has not started yet and
                        // this callback decides how it starts.
                        if (backup.isEmpty()) {

                            // With no backup and no bottom item there is nothing else to load, so
                            // the bidding ad is shown and statistics are sent at once.
                            if (bottomConfig == null) {

                                //本次bidding请求下来后做展示，不再进行后续的请求
                                dealResult(storeEntity, wrapper);
                                wrapper.sendStaticsWithoutCheck();
                            } else {

                                //加入兜底广告后继续请求
                                backup.add(bottomConfig);
                                // Only the bottom item remains to load. The bidding ad stays in
                                // biddingStore, and because the bottom item is flagged isBottom,
                                // dealResult does not replace it with the bidding ad.
                                wrapper.setItems(adConfig, backup);
                                InteractionAd.loadAd(adConfig, backup, interactionConfig, wrapper);
                            }

                        } else {

                            // As backup is read as falling by price, first holds the highest price
                            // and last the lowest.
                            AdConfigEntity.AdConfigItem first = backup.get(0);
                            AdConfigEntity.AdConfigItem last = backup.get(backup.size() - 1);

                            BusLogUtils.ig("bidding ecpm " + eCpm + " 集合中最大ecpm " + first.price + " 集合中最小ecpm " + last.price);

                            // Example: backup prices 10, 8 and 5 with eCpm 12 means no backup item
                            // can pay more, so the bidding ad is shown without loading the list.
                            if (eCpm >= first.price) {

                                //bidding的价格不小于集合中最大的ecpm，直接使用bidding的广告
                                dealResult(storeEntity, wrapper);
                                wrapper.sendStaticsWithoutCheck();
                            } else {

                                //如果bidding的价格小于集合中最大的ecpm
                                if (eCpm >= last.price) {

                                    // eCpm lies between the lowest and highest backup price.
                                    // Example: 10, 8 and 5 with eCpm 7 leaves 10 and 8. A group ad
                                    // at 8 is then shown over the bidding ad, and the bottom item
                                    // is not added in this branch.
                                    BusLogUtils.ig("移除集合中小于等于bidding价格的数据");
                                    //集合中价格不高于bidding的ecpm的数据直接丢弃
                                    Iterator<AdConfigEntity.AdConfigItem> iterator = backup.iterator();

                                    while (iterator.hasNext()) {

                                        // Removes through the iterator, because removing from the
                                        // list during a for-each loop would throw
                                        // ConcurrentModificationException.
                                        AdConfigEntity.AdConfigItem temp = iterator.next();

                                        if (temp.price <= eCpm) {

                                            iterator.remove();
                                        }
                                    }
                                } else {

                                    // eCpm is below every backup price, for example 3 against 10,
                                    // 8 and 5. The whole list is kept, the bottom item is
                                    // appended, and the bidding ad waits in biddingStore.
                                    BusLogUtils.ig("请求集合和兜底数据");

                                    if (bottomConfig != null) {

                                        backup.add(bottomConfig);
                                    }
                                }

                                // The trimmed or extended list is handed to the wrapper and then
                                // loaded in groups.
                                wrapper.setItems(adConfig, backup);
                                InteractionAd.loadAd(adConfig, backup, interactionConfig, wrapper);
                            }
                        }
                    }

                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, String codeId) {

                // Runs only while the timer is still active. After a timeout the regular flow has
                // already started, so a late failure is ignored.
                if (!timer.isDisposed()) {

                    timer.dispose();

                    BusLogUtils.ig("加载百度Bidding插屏失败");
                    wrapper.staticsEntity.events.add(new StaticsEntity.EventEntity("load_bd_fail", biddingConfig.adId));

                    // On failure the bottom item is appended, just as on timeout, before the list
                    // is loaded.
                    if (bottomConfig != null) {

                        backup.add(bottomConfig);
                    }

                    // Reached with an empty list only when backup was empty and bottomConfig was null.
                    if (backup.isEmpty()) {

                        // Error -121 reports that nothing is left to load after the bidding
                        // failure.
                        wrapper.onError(-121, "bidding请求失败后插屏数据集合为空", "");
                    } else {

                        // Hands the list to the wrapper first, then starts the regular grouped
                        // load through InteractionAd.loadAd.
                        wrapper.setItems(adConfig, backup);
                        InteractionAd.loadAd(adConfig, backup, interactionConfig, wrapper);
                    }
                }

            }
        });

    }

}
