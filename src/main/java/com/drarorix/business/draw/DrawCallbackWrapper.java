/*
 * Sits between the ad loader and the caller's IDrawCallback. Each event is logged and then
 * forwarded to the caller when one was given. Clicks and shows are also reported as statistics
 * properties, keyed by the placement name from the DrawConfig. Errors are trimmed and split into
 * two paths: onError reaches the caller for any id, while onFail reaches the caller only when an
 * ad id is known.
 */
package com.drarorix.business.draw;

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

public class DrawCallbackWrapper extends BaseCallbackWrapper implements IDrawCallback {

    private IDrawCallback callback;
    private DrawConfig config;
    private List<AdConfigEntity.AdConfigItem> items;
    private AdConfigEntity adConfigEntity;

    public DrawCallbackWrapper(IDrawCallback callback, DrawConfig config) {
        this.callback = callback;
        this.config = config;
    }

    /**
     * Exposes the caller's callback to BaseCallbackWrapper; it is null when no callback was set.
     */
    @Override
    public IBaseAdCallback getCallback() {
        return callback;
    }

    @Override
    public void notShowAd() {
        BusLogUtils.i("draw配置不显示");
        if (this.callback != null) {
            callback.notShowAd();
        }
    }

    @Override
    public void onAdClick(String adFirm, String adId) {
        // The base class sees the click first through onAdClick(adFirm). Then the caller is told,
        // and then api=click is reported with the placement name, ad id and firm.
        onAdClick(adFirm);
        if (this.callback != null) {
            callback.onAdClick(adFirm, adId);
        }
        Map<String, String> properties = new HashMap<String, String>();
        properties.put(StaticsConstants.API, StaticsConstants.ACTION_CLICK);
        properties.put(StaticsConstants.EVENT_NAME, config.adName);
        properties.put(StaticsConstants.AD_ID, adId);
        properties.put(StaticsConstants.AD_FIRM, adFirm);
        StaticsReporter.reportProperties(properties);
    }

    @Override
    public void onAdLoadSuccess(View expressView, float width, float height) {
        BusLogUtils.i("drawLoadSuccess");
        if (this.callback != null) {
            callback.onAdLoadSuccess(expressView, width, height);
        }
    }

    @Override
    public void onAdShow(String adFirm, int adType, String adId) {
        BusLogUtils.i("draw显示" + adFirm + " id " + adId);
        if (this.callback != null) {
            callback.onAdShow(adFirm, adType, adId);
        }
        // Unlike a click, the show report leaves out both the ad firm and the adType argument.
        Map<String, String> properties = new HashMap<String, String>();
        properties.put(StaticsConstants.API, StaticsConstants.ACTION_SHOW);
        properties.put(StaticsConstants.EVENT_NAME, config.adName);
        properties.put(StaticsConstants.AD_ID, adId);
        StaticsReporter.reportProperties(properties);
    }

    @Override
    public void onError(int code, String message, String adId) {
        BusLogUtils.i("draw错误" + message);
        // A message longer than 50 characters is cut to its first 49 before it reaches onFail and
        // the caller, so a 60-character message arrives as 49 characters.
        if (message != null && message.length() > 50) {
            message = message.substring(0, 49);
        }
        onFail(code, message, adId);
        if (this.callback != null) {
            callback.onError(code, message, adId);
        }
    }

    @Override
    public void onFail(int code, String message, String adId) {
        // Failures without an ad id are not passed on as failures, for example config request
        // errors that DrawAd reports with an empty id. The caller still receives them through
        // onError.
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        if (this.callback != null) {
            callback.onFail(code, message, adId);
        }
    }
}
