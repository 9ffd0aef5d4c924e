/*
 * Stands between the ad loaders and the caller's IBannerCallback: it forwards each event when a
 * callback is set, records the day's clicks and reports shows. On errors it drives fallback by
 * reloading from the item list that BannerAd shares with it.
 */
package com.drarorix.business.banner;

import android.text.TextUtils;
import android.view.View;

import com.drarorix.business.base.BaseCallbackWrapper;
import com.drarorix.business.base.IBaseAdCallback;
import com.drarorix.business.constant.StaticsConstants;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.utils.BusLogUtils;
import com.drarorix.statics.StaticsReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerCallbackWrapper extends BaseCallbackWrapper implements IBannerCallback {

    private IBannerCallback callback;
    /**
     * The same list object that BannerAd.loadAd removes from; it is null until setItems is called.
     */
    private List<AdConfigEntity.AdConfigItem> items;
    private BannerConfig bannerConfig;
    private AdConfigEntity adConfigEntity;

    public BannerCallbackWrapper(IBannerCallback callback, BannerConfig bannerConfig) {
        this.callback = callback;
        this.bannerConfig = bannerConfig;
    }


    @Override
    public IBaseAdCallback getCallback() {
        return callback;
    }

    @Override
    public void notShowAd() {
        BusLogUtils.i("Banner配置不显示广告");
        if (callback != null) {
            callback.notShowAd();
        }
    }

    @Override
    public void onClickAdClose(String adFirm) {
        if (callback != null) {
            callback.onClickAdClose(adFirm);
        }
    }

    @Override
    public void onAdClick(String adFirm, String adId) {
        // Counts the click in the base class's per-day counter before the callback is notified.
        super.onAdClick(adFirm);
        if (callback != null) {
            callback.onAdClick(adFirm, adId);
        }
    }

    @Override
    public void onAdLoaded(View view, int requestCnt) {
        if (callback != null) {
            callback.onAdLoaded(view, requestCnt);
        }
    }

    @Override
    public void onAdShow(String adFirm, int adType, String adId) {
        BusLogUtils.i("Banner广告显示" + adFirm + " id " + adId);
        if (callback != null) {
            callback.onAdShow(adFirm, adType, adId);
        }
        // Reports a show event keyed by the banner's adName; this runs even when callback is null.
        Map<String, String> map = new HashMap<>();
        map.put(StaticsConstants.API, StaticsConstants.ACTION_SHOW);
        map.put(StaticsConstants.EVENT_NAME, bannerConfig.adName);
        map.put(StaticsConstants.AD_ID, adId);
        StaticsReporter.reportProperties(map);
    }


    @Override
    public void onError(int errorCode, String errorMsg, String currSelectAdId) {
        BusLogUtils.i("Banner广告错误" + errorMsg + " codeId " + currSelectAdId);
        // A message longer than 50 characters is cut to its first 49, so a 60-character message
        // becomes 49 characters.
        if (errorMsg != null && errorMsg.length() > 50) {
            errorMsg = errorMsg.substring(0, 49);
        }
        // Runs on every error, but onFail only forwards errors that carry an adId, so a failed
        // config request with an empty adId skips it.
        onFail(errorCode, errorMsg, currSelectAdId);
        // 上报错误，如果依然存在下个元素，则加载下个广告
        if (items == null || items.size() == 0) {
            if (callback != null) {
                callback.onError(errorCode, errorMsg, currSelectAdId);
            }
        } else {
            BannerAd.loadAd(adConfigEntity, items, bannerConfig, this);
        }
    }

    /**
     * Must be called before the first source loads, because onError reads both fields to retry.
     */
    public void setItems(AdConfigEntity adConfigEntity, List<AdConfigEntity.AdConfigItem> items) {
        this.items = items;
        this.adConfigEntity = adConfigEntity;
    }

    @Override
    public void onFail(int errorCode, String errorMsg, String currSelectAdId) {
        if (!TextUtils.isEmpty(currSelectAdId) && callback != null) {
            callback.onFail(errorCode, errorMsg, currSelectAdId);
        }
    }
}
