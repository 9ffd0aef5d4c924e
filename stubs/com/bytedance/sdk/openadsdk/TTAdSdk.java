package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the bytedance (CSJ) ad SDK's entry point: init keeps the config and reports
 * success on the main looper; the ad manager creates the TTAdNative that loads ads.
 */
public final class TTAdSdk {

    public static Context context;
    public static TTAdConfig config;

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        TTAdSdk.context = context;
        TTAdSdk.config = config;
        // Success is always posted and fail is never called, unlike the CSJ SDK, whose init can
        // fail.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::success);
        }
    }

    public static AdManager getAdManager() {
        return new AdManager();
    }

    public static final class AdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative(context);
        }
    }
}
