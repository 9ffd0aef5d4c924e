/*
 * Loads a banner ad by first asking the server for the ad's config, then trying its ad sources one
 * at a time until one loads or none are left. The first loadAd counts requests per adName, sends
 * that count with the config request, and hands the returned item list to a BannerCallbackWrapper.
 * The second loadAd takes the head of that list and passes it to CsjAdLoader or GdtAdLoader. When
 * a source fails, the wrapper's onError calls the second loadAd again with the items that remain.
 */
package com.drarorix.business.banner;

import com.drarorix.business.CsjAdLoader;
import com.drarorix.business.GdtAdLoader;
import com.drarorix.business.base.BaseListEntity;
import com.drarorix.business.constant.CodeConstants;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.helper.AdClickHelper;
import com.drarorix.business.http.ApiService;
import com.drarorix.business.http.IConfigService;
import com.drarorix.business.utils.BusCollectionUtils;
import com.drarorix.business.utils.BusLogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAd {

    /**
     * Per-adName count of config requests made in this process, starting at 1 on the first
     * request; it is never reset here.
     */
    private static Map<String, Integer> refreshTimeMap = new HashMap<>();

    /**
     * Does nothing but log when bannerConfig is null, so no callback of any kind fires in that
     * case.
     */
    public static void loadAd(BannerConfig bannerConfig) {
        if (bannerConfig == null) {
            BusLogUtils.e("请传入Banner广告配置参数");
            return;
        }
        // 请求后台获取广告配置信息
        String adName = bannerConfig.adName;
        IBannerCallback callback = bannerConfig.callback;
        int requestRefreshTime;
        // Increments the stored count, so a third call for the same adName sends 3 to the server.
        if (refreshTimeMap.containsKey(adName)) {
            requestRefreshTime = refreshTimeMap.get(adName) + 1;
            refreshTimeMap.put(adName, requestRefreshTime);
        } else {
            requestRefreshTime = 1;
            refreshTimeMap.put(adName, requestRefreshTime);
        }
        BusLogUtils.i(adName + "第" + requestRefreshTime + "次请求");
        // One wrapper serves the whole chain of attempts for this call; it later holds the item
        // list that drives fallback.
        BannerCallbackWrapper callbackWrapper = new BannerCallbackWrapper(callback, bannerConfig);
        // The request runs on the io scheduler, and its result arrives on the Android main thread,
        // so the callbacks and the loaders below are started from the main thread.
        ApiService
                .getInstance()
                .getApi(IConfigService.class)
                .getAdConfig(adName, requestRefreshTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseListEntity<AdConfigEntity>>() {
                    @Override
                    public void accept(BaseListEntity<AdConfigEntity> adConfigEntityBaseEntity) throws Exception {
                        // Only a success code with a valid data list goes on; any other code is
                        // passed to onError with an empty adId.
                        if (adConfigEntityBaseEntity.code == CodeConstants.CODE_HTTP_SUCCESS && BusCollectionUtils.isValid(adConfigEntityBaseEntity.data)) {
                            // Only the first config in data is used.
                            AdConfigEntity config = adConfigEntityBaseEntity.data.get(0);
                            if (config.showAd) {
                                List<AdConfigEntity.AdConfigItem> items = config.items;
                                // The wrapper must hold the same list before loading starts, so
                                // that a failed source can fall through to the next item.
                                callbackWrapper.setItems(config, items);
                                loadAd(config, items, bannerConfig, callbackWrapper);
                            } else {
                                callbackWrapper.notShowAd();
                            }
                        } else {
                            callbackWrapper.onError(adConfigEntityBaseEntity.code, adConfigEntityBaseEntity.msg, "");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parse failures report CODE_REQUEST_EXCEPTION with the
                        // throwable's message, or an empty string if it is null.
                        callbackWrapper.onError(CodeConstants.CODE_REQUEST_EXCEPTION, throwable != null ? throwable.getMessage() : "", "");
                    }
                });
    }

    /**
     * Takes items.get(0) and removes it from the list, so each call uses up one source. Because
     * the wrapper holds this same list, the removal is what it sees when it decides whether to
     * retry.
     */
    public static void loadAd(AdConfigEntity config, List<AdConfigEntity.AdConfigItem> items, BannerConfig bannerConfig, BannerCallbackWrapper callbackWrapper) {
        AdConfigEntity.AdConfigItem item = items.get(0);
        items.remove(0);
        // The item's adId becomes the code id and the config's outTime becomes the request time.
        BannerLoadAdConfig loadAdConfig = new BannerLoadAdConfig.Builder()
                .setCodeId(item.adId)
                .setRequestTime(config.outTime)
                .build();
        loadAdConfig.adDownloadType = config.adDownloadType;
        if ("bytedance".equals(item.advertiser)) {
            // 如果点击次数异常，则不加载穿山甲广告
            if (AdClickHelper.exceedMaxClickCnt()) {
                // This counts as a normal source failure, so the wrapper falls through to the next
                // item if any remain.
                callbackWrapper.onError(-777, "达到点击上限错误，忽略", item.adId);
                return;
            }
            CsjAdLoader.getInstance().loadBannerAd(loadAdConfig, bannerConfig, callbackWrapper);
        } else if ("tencent".equals(item.advertiser)) {
            GdtAdLoader.getInstance().loadBannerAd(loadAdConfig, bannerConfig, callbackWrapper);
        } else {
            // Advertiser strings that match neither branch fail with -778, which also moves on to
            // the next item.
            callbackWrapper.onError(-778, "广告类型配置错误", item.adId);
        }
    }
}
