/*
 * Loads one draw ad: the placement's ad config is fetched off the main thread, and its first item
 * is handed to CsjAdLoader on the main thread. Results reach the caller through a single
 * DrawCallbackWrapper. When the activity is a LifecycleOwner, its destruction disposes the pending
 * config request and releases the loaded express ad.
 */
package com.drarorix.business.draw;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.drarorix.business.CsjAdLoader;
import com.drarorix.business.constant.AdConstants;
import com.drarorix.business.constant.CodeConstants;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.helper.AdClickHelper;
import com.drarorix.business.http.ApiService;
import com.drarorix.business.http.IConfigService;
import com.drarorix.business.utils.BusCollectionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DrawAd implements LifecycleObserver {

    private Activity mActivity;
    private Disposable configDisposable;

    public void loadAd(DrawConfig config) {
        if (config == null) {
            Log.e("SplashAd", "必须设置插屏请求参数");
            return;
        }
        mActivity = config.activity;
        // For an activity that is not a LifecycleOwner, no observer is added and onDestroy does
        // nothing.
        if (mActivity instanceof LifecycleOwner) {
            ((LifecycleOwner) mActivity).getLifecycle().addObserver(this);
        }

        String adName = config.adName;
        DrawCallbackWrapper wrapper = new DrawCallbackWrapper(config.callback, config);

        // The request is fetched on an IO thread and answered on the main thread, so the wrapper's
        // callbacks run where views may be touched.
        configDisposable = ApiService.getInstance().getApi(IConfigService.class).getAdConfig(adName, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    // Only a success code with data that BusCollectionUtils accepts is used, and
                    // only its first entry. Any other code goes to onError with an empty ad id,
                    // which the wrapper keeps from onFail.
                    if (entity.code == CodeConstants.CODE_HTTP_SUCCESS && BusCollectionUtils.isValid(entity.data)) {
                        AdConfigEntity adConfigEntity = entity.data.get(0);
                        if (adConfigEntity.showAd) {
                            loadAd(adConfigEntity, adConfigEntity.items, config, wrapper);
                        } else {
                            wrapper.notShowAd();
                        }
                    } else {
                        wrapper.onError(entity.code, entity.msg, "");
                    }
                }, throwable -> {
                    wrapper.onError(CodeConstants.CODE_REQUEST_EXCEPTION, throwable != null ? throwable.getMessage() : "", "");
                });

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (mActivity != null && mActivity instanceof LifecycleOwner) {
            ((LifecycleOwner) mActivity).getLifecycle().removeObserver(DrawAd.this);
            // A config answer still on its way is dropped with the activity.
            if (configDisposable != null) {
                configDisposable.dispose();
            }
            // A failure while releasing the express ad is printed and swallowed, so teardown still
            // finishes.
            try {
                CsjAdLoader.getInstance().destroyDrawExpressAd(mActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Consumes the first item by removing it from the entity's list, then builds the load config
     * from its ad id and the entity's outTime. It dispatches by advertiser: CSJ_AD loads unless
     * the click cap is reached, in which case notShowAd is called, and any other advertiser is an
     * error carrying the item's id.
     */
    private void loadAd(AdConfigEntity adConfigEntity, List<AdConfigEntity.AdConfigItem> items, DrawConfig config, DrawCallbackWrapper wrapper) {
        AdConfigEntity.AdConfigItem adConfigItem = items.get(0);
        items.remove(0);
        DrawLoadAdConfig drawLoadAdConfig = new DrawLoadAdConfig.Builder().setCodeId(adConfigItem.adId).setRequestTime(adConfigEntity.outTime).build();
        drawLoadAdConfig.adDownloadType = adConfigEntity.adDownloadType;
        if (AdConstants.CSJ_AD.equals(adConfigItem.advertiser)) {
            if (AdClickHelper.exceedMaxClickCnt()) {
                wrapper.notShowAd();
            } else {
                CsjAdLoader.getInstance().loadDrawExpressAd(drawLoadAdConfig, config, wrapper);
            }
        } else {
            wrapper.onError(-778, "广告类型配置错误", adConfigItem.adId);
        }
    }
}
