/*
 * Starts a template ad load for one slot: it fetches the slot config over the network, filters the
 * advertiser items on the main thread, then hands ExpressAdLoader either a bidding load or the
 * first group of a grouped load. An ExpressCallbackWrapper created before the request tracks
 * timing and outcome. In the grouped path the filtered list is stored in the wrapper and shared
 * with it, so each later group is taken from what earlier groups left. The destroy methods forward
 * to both the CSJ and GDT loaders.
 */
package com.drarorix.business.express;

import android.util.Log;

import com.drarorix.business.BusinessSdk;
import com.drarorix.business.CsjAdLoader;
import com.drarorix.business.GdtAdLoader;
import com.drarorix.business.base.BaseListEntity;
import com.drarorix.business.constant.CodeConstants;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.helper.AdClickHelper;
import com.drarorix.business.helper.BusMMKVHelper;
import com.drarorix.business.http.ApiService;
import com.drarorix.business.http.IConfigService;
import com.drarorix.business.utils.BusCollectionUtils;
import com.drarorix.business.utils.BusLogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExpressAd {

    /**
     * Each loader receives the call for adName, whichever one served the ad.
     */
    public static void destroyExpressAd(String adName) {
        CsjAdLoader.getInstance().destroyExpressAd(adName);
        GdtAdLoader.getInstance().destroyExpressAd(adName);
    }

    public static void destroyPreExpressAd(String adName) {
        CsjAdLoader.getInstance().destroyPreExpressAd(adName);
        GdtAdLoader.getInstance().destroyPreExpressAd(adName);
    }

    /**
     * A null config is only logged, so no callback of any kind fires for it.
     */
    public static void loadAd(ExpressConfig config) {
        if (config == null) {
            Log.e("SplashAd", "必须设置信息流请求参数");
            return;
        }
        String adName = config.adName;
        // Built before the request, so its start times and the later selfConsume value are
        // measured from this point.
        ExpressCallbackWrapper callbackWrapper = new ExpressCallbackWrapper(config.callback, config, config.isPreLoad);
        // The config arrives on the main thread. A thrown error reaches onError with
        // CODE_REQUEST_EXCEPTION and the throwable's message, or with empty text if the throwable
        // is null.
        ApiService.getInstance().getApi(IConfigService.class)
                .getAdConfig(adName, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BaseListEntity<AdConfigEntity> response) -> {
                            // Only the first config entry is used; a non-success code or an empty
                            // data list passes the server's code and message to onError.
                            if (response.code == CodeConstants.CODE_HTTP_SUCCESS && BusCollectionUtils.isValid(response.data)) {
                                AdConfigEntity entity = response.data.get(0);
                                if (entity.showAd) {
                                    List<AdConfigEntity.AdConfigItem> items = entity.items;
                                    AdConfigEntity.AdConfigItem bottomItem = null;
                                    AdConfigEntity.AdConfigItem biddingItem = null;
                                    boolean isBidding = false;//是否有bidding
                                    boolean usePriceCompare = false;//是否含有带价格广告
                                    // One pass filters the list. Bytedance items are dropped once
                                    // the click cap is reached, kuaishou items are dropped when
                                    // that SDK did not initialise, and the first baidu bidding
                                    // item is moved out into biddingItem. The last kept bytedance,
                                    // kuaishou or other-advertiser item marked bottom becomes
                                    // bottomItem; baidu items never do.
                                    Iterator<AdConfigEntity.AdConfigItem> iterator = items.iterator();
                                    while (iterator.hasNext()) {
                                        AdConfigEntity.AdConfigItem item = iterator.next();
                                        // Checked before any removal, so a dropped item with a
                                        // price still turns price comparison on.
                                        if (item.price > 0) {
                                            usePriceCompare = true;
                                        }
                                        if ("bytedance".equals(item.advertiser)) {
                                            if (AdClickHelper.exceedMaxClickCnt()) {
                                                BusLogUtils.ig("信息流-达到点击错误上限，需要移除穿山甲的广告");
                                                iterator.remove();
                                                continue;
                                            }
                                            if ("bottom".equals(item.biddingType)) {
                                                bottomItem = item;
                                            }
                                        } else if ("kuaishou".equals(item.advertiser)) {
                                            if (!BusinessSdk.isKwSdkInitSuccess) {
                                                BusLogUtils.ig("信息流-快手未初始化，但配置了快手，也需要移除掉");
                                                iterator.remove();
                                                BusMMKVHelper.getDefaultMMKV().putBoolean("can_init_kwsdk", true);
                                                continue;
                                            }
                                            if ("bottom".equals(item.biddingType)) {
                                                bottomItem = item;
                                            }
                                        } else if ("baidu".equals(item.advertiser)) {
                                            // Only the first baidu bidding item is taken; once
                                            // isBidding is true, later baidu items pass through
                                            // here untouched and are removed after the loop.
                                            if (!isBidding) {
                                                isBidding = "bidding".equals(item.biddingType);
                                                if (isBidding) {
                                                    biddingItem = item;
                                                    iterator.remove();
                                                }
                                            }
                                        } else if ("bottom".equals(item.biddingType)) {
                                            bottomItem = item;
                                        }
                                    }
                                    callbackWrapper.usePriceCompare = usePriceCompare;
                                    callbackWrapper.isBidding = isBidding;
                                    // Bidding mode strips every baidu item and the bottom item
                                    // from the list. For example [baidu bidding, baidu bottom,
                                    // bytedance bottom, other] leaves [other], and the baidu
                                    // bidding item and the bytedance bottom item are passed
                                    // separately.
                                    if (isBidding) {
                                        //去掉剩余所有百度广告，竞价的百度已在上面移除
                                        Iterator<AdConfigEntity.AdConfigItem> baiduIterator = items.iterator();
                                        while (baiduIterator.hasNext()) {
                                            AdConfigEntity.AdConfigItem item = baiduIterator.next();
                                            if ("baidu".equals(item.advertiser)) {
                                                baiduIterator.remove();
                                            }
                                        }
                                        if (bottomItem != null) {
                                            BusLogUtils.ig("移除兜底item前" + items.size());
                                            items.remove(bottomItem);
                                            BusLogUtils.ig("移除兜底item后" + items.size());
                                        }
                                        // selfConsume is the time from wrapper creation to config
                                        // arrival; the statics countdown starts after it is
                                        // recorded.
                                        callbackWrapper.staticsEntity.selfConsume = (System.currentTimeMillis() - callbackWrapper.selfStartRequestTime);
                                        callbackWrapper.startStaticsCountDown();
                                        loadAdForBidding(biddingItem, bottomItem, entity, items, config, callbackWrapper);
                                    } else {
                                        // With nothing left after filtering, the wrapper gets -121
                                        // at once and no load starts.
                                        if (items.isEmpty()) {
                                            callbackWrapper.onError(
                                                    -121,
                                                    "信息流数据集合为空",
                                                    ""
                                            );
                                        } else {
                                            callbackWrapper.staticsEntity.selfConsume = (System.currentTimeMillis() - callbackWrapper.selfStartRequestTime);
                                            callbackWrapper.startStaticsCountDown();
                                            // setItems must run before loadAd. It gives the
                                            // wrapper the same list, so the wrapper's onError can
                                            // start the next group from whatever loadAd leaves.
                                            callbackWrapper.setItems(entity, items);
                                            loadAd(entity, items, config, callbackWrapper);
                                        }
                                    }
                                } else {
                                    // A config with showAd false reports notShowAd rather than an
                                    // error.
                                    callbackWrapper.notShowAd();
                                }
                            } else {
                                callbackWrapper.onError(response.code, response.msg, "");
                            }
                        },
                        throwable -> callbackWrapper.onError(
                                CodeConstants.CODE_REQUEST_EXCEPTION,
                                throwable != null ? throwable.getMessage() : "",
                                "")
                );
    }

    /**
     * Pass-through to ExpressAdLoader. From loadAd above, biddingCompareItem is the baidu bidding
     * item, and bottomCompareItem is null when no bottom item survived filtering.
     */
    public static void loadAdForBidding(AdConfigEntity.AdConfigItem biddingCompareItem, AdConfigEntity.AdConfigItem bottomCompareItem, AdConfigEntity adConfigEntity, List<AdConfigEntity.AdConfigItem> items, ExpressConfig config, ExpressCallbackWrapper callbackWrapper) {
        ExpressAdLoader.getInstance().loadAdForBidding(biddingCompareItem, bottomCompareItem, items, config, callbackWrapper, adConfigEntity);
    }

    /**
     * Moves the next group of up to concurrentNum items off the front of the shared list and tells
     * the loader whether it is the last group. For example, 5 items with concurrentNum 2 load the
     * first two and leave 3, so the flag is false; 2 items with concurrentNum 3 load both, and the
     * flag is true.
     */
    public static void loadAd(AdConfigEntity adConfigEntity, List<AdConfigEntity.AdConfigItem> items, ExpressConfig config, ExpressCallbackWrapper callbackWrapper) {
        int concurrentNum = adConfigEntity.concurrentNum;
        List<AdConfigEntity.AdConfigItem> targetList = new ArrayList<>();
        if (items.size() <= concurrentNum) {
            targetList.addAll(items);
            items.clear();
        } else {
            // With concurrentNum zero or below and a non-empty list, nothing is moved and an empty
            // group is passed with the flag false.
            while (concurrentNum > 0) {
                targetList.add(items.get(0));
                items.remove(0);
                concurrentNum--;
            }
        }
        ExpressAdLoader.getInstance().loadAd(targetList, config, callbackWrapper, adConfigEntity, items.isEmpty());
    }


}
