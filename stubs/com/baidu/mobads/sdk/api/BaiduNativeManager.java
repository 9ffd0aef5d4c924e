package com.baidu.mobads.sdk.api;

import android.content.Context;

import adstub.AdStubControl;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the baidu ad SDK's feed loader: a load answers later on the main looper with one
 * XAdNativeResponse, or as AdStubControl says for the slot id.
 */
public class BaiduNativeManager {

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> nativeResponses);

        void onNativeFail(int errorCode, String message);

        void onNoAd(int errorCode, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    private final Context context;
    private final String codeId;

    public BaiduNativeManager(Context context, String codeId) {
        this.context = context;
        this.codeId = codeId;
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        // Both arguments to the request are ignored, exactly one ad is always returned, and onNoAd
        // is never called because every failure goes to onNativeFail; the Baidu SDK reports an
        // empty fill through onNoAd.
        AdStubControl.answer(codeId,
                () -> listener.onNativeLoad(Collections.singletonList(new XAdNativeResponse(codeId))),
                listener::onNativeFail);
    }
}
