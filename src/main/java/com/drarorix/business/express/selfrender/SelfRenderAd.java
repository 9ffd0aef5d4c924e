/*
 * Fetches a remote ad configuration for a self-rendered ad slot and loads its items one at a time,
 * picking a loader from each item's advertiser. The config-taking loadAd requests the config off
 * the main thread and handles the reply on the main thread. It hands the item list to the callback
 * wrapper before the first load. The second loadAd consumes the head of that shared list, so each
 * failure the wrapper sees can call it again on the remaining items until none are left.
 */
package com.drarorix.business.express.selfrender;

import android.util.Log;

import com.drarorix.business.CsjAdLoader;
import com.drarorix.business.GdtAdLoader;
import com.drarorix.business.constant.CodeConstants;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.helper.AdClickHelper;
import com.drarorix.business.http.ApiService;
import com.drarorix.business.http.IConfigService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SelfRenderAd {

    /**
     * A null config gets only a log line and no callback at all.
     */
    public static void loadAd(SelfRenderConfig selfRenderConfig) {
        if (selfRenderConfig == null) {
            Log.e("SplashAd", "必须设置自渲染请求参数");
            return;
        }
        String adsName = selfRenderConfig.adName;
        SelfRenderCallbackWrapper wrapper = new SelfRenderCallbackWrapper(selfRenderConfig.callback, selfRenderConfig);
        // The three-argument call selects the deprecated overload and sends 1 for both frequency
        // fields.
        ApiService.getInstance().getApi(IConfigService.class)
                .getAdConfig(adsName, 1, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adConfigEntityBaseEntity -> {
                    // A non-success code or missing data goes to the wrapper with an empty codeId.
                    // Because setItems has not run yet, the wrapper treats it as final and does
                    // not retry.
                    if (adConfigEntityBaseEntity.code != CodeConstants.CODE_HTTP_SUCCESS || adConfigEntityBaseEntity.data == null) {
                        wrapper.onError(adConfigEntityBaseEntity.code, adConfigEntityBaseEntity.msg, "");
                        return;
                    }
                    AdConfigEntity adConfigEntity = adConfigEntityBaseEntity.data;
                    if (adConfigEntity.showAd) {
                        List<AdConfigEntity.AdConfigItem> items = adConfigEntity.items;
                        // setItems must come before the load, because the wrapper and this class
                        // share the same list instance and each removal below is what advances the
                        // retry.
                        wrapper.setItems(adConfigEntity, items);
                        loadAd(adConfigEntity, items, selfRenderConfig, wrapper);
                    } else {
                        //不显示广告
                        wrapper.notShowAd();
                    }
                }, throwable -> {
                    wrapper.onError(CodeConstants.CODE_REQUEST_EXCEPTION, throwable != null ? throwable.getMessage() : "", "");
                });
    }

    public static void loadAd(AdConfigEntity adConfigEntity, List<AdConfigEntity.AdConfigItem> items, SelfRenderConfig selfRenderConfig, SelfRenderCallbackWrapper callbackWrapper) {
        // The list must be non-empty. The chosen item is removed so a retry starts at the next
        // one; with three items, the third call sees a one-element list.
        AdConfigEntity.AdConfigItem oneItem = items.get(0);
        items.remove(0);
        //从配置中获取请求超时时间
        int requestTimeout = adConfigEntity.outTime;
        SelfRenderLoadAdConfig selfRenderLoadAdConfig = new SelfRenderLoadAdConfig.Builder()
                .setCodeId(oneItem.adId)
                .setRequestTime(requestTimeout)
                .build();
        // Only "bytedance" and "tencent" start a load. Any other advertiser reports -778, which
        // lets the wrapper move on to the next item.
        if ("bytedance".equals(oneItem.advertiser)) {
            // Once today's click count reaches the cap, the item is skipped with -777 and its
            // adId, and the wrapper can still retry with the next item.
            if (AdClickHelper.exceedMaxClickCnt()) {
                callbackWrapper.onError(-777, "达到点击上限错误，忽略", oneItem.adId);
            }else{
                CsjAdLoader.getInstance()
                        .selfRender(selfRenderLoadAdConfig, selfRenderConfig, callbackWrapper);
            }
        } else if ("tencent".equals(oneItem.advertiser)) {
            GdtAdLoader.getInstance()
                    .selfRender(selfRenderLoadAdConfig, selfRenderConfig, callbackWrapper);
        } else {
            callbackWrapper.onError(-778, "广告类型配置错误", oneItem.adId);
        }

    }
}
