/*
 * Wraps the caller's self-render callback, logging and forwarding show, click, data and not-show
 * events, and turns errors into a retry loop. It keeps the config and the item list it shares with
 * SelfRenderAd. Each onError either reloads from the remaining items or, once none remain, passes
 * that last error to the caller. Every forward is skipped when the caller's callback is null.
 */
package com.drarorix.business.express.selfrender;

import android.text.TextUtils;
import android.view.View;

import com.drarorix.business.base.BaseCallbackWrapper;
import com.drarorix.business.base.IBaseAdCallback;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.utils.BusLogUtils;

import java.util.List;

/**
 * 功能：自渲染回调包装器
 */
public class SelfRenderCallbackWrapper extends BaseCallbackWrapper implements ISelfReaderCallback {

    private ISelfReaderCallback callback;
    private SelfRenderConfig config;
    private List<AdConfigEntity.AdConfigItem> items;
    private AdConfigEntity adConfigEntity;


    public SelfRenderCallbackWrapper(ISelfReaderCallback callback,SelfRenderConfig config) {
        this.callback = callback;
        this.config = config;
    }


    @Override
    public IBaseAdCallback getCallback() {
        return callback;
    }

    @Override
    public void notShowAd() {
        BusLogUtils.i("自渲染模板配置不显示广告");
        if (callback != null) {
            callback.notShowAd();
        }
    }

    @Override
    public void onAdClick(String adFirm,String codeId) {
        // The base class's single-argument onAdClick runs before the caller is notified.
        onAdClick(adFirm);
        BusLogUtils.i("自渲染模板广告点击"+adFirm);
        if (callback != null) {
            callback.onAdClick(adFirm,codeId);
        }
    }

    @Override
    public void onAdShow(String adFirm, int adType, String codeId) {
        BusLogUtils.i("自渲染模板广告显示"+adFirm);
        if (callback != null) {
            callback.onAdShow(adFirm,adType,codeId);
        }
    }

    @Override
    public void onDataLoadSuccess(String title, String description, String imgUrl, String codeId,View view) {
        if (callback != null) {
            callback.onDataLoadSuccess(title,description, imgUrl,codeId,view);
        }
    }

    @Override
    public void onError(int code, String msg, String codeId) {
        BusLogUtils.i("自渲染模板广告错误"+msg);
        // Messages over 50 characters are cut to their first 49, so a 60-character message becomes
        // 49 and a 50-character one is left as it is.
        if (msg != null && msg.length() > 50) {
            msg = msg.substring(0, 49);
        }
        // Every failure goes through onFail first, which forwards only when codeId is non-empty.
        // Errors raised with "" therefore never reach callback.onFail.
        onFail(code,msg,codeId);
        // A null list means setItems never ran, as after a failed config request, so the error is
        // final.
        if (items == null || items.size() == 0) {
            //已经到尾巴了，回调出去
            if (callback != null) {
                callback.onError(code, msg, codeId);
            }
        } else {
            //    走重试
            SelfRenderAd.loadAd(adConfigEntity, items, config, this);
        }
    }

    @Override
    public void onFail(int code, String msg, String codeId) {
        if (!TextUtils.isEmpty(codeId)) {
            if (callback != null) {
                callback.onFail(code, msg, codeId);
            }
        }
    }

    public void setItems(AdConfigEntity adConfigEntity,List<AdConfigEntity.AdConfigItem> items) {
        this.items = items;
        this.adConfigEntity = adConfigEntity;
    }
}
