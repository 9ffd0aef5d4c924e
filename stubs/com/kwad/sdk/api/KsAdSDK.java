package com.kwad.sdk.api;

import android.content.Context;

/**
 * Stand-in for the kuaishou ad SDK's entry point: init keeps the context and config; until then
 * there is no load manager (null), as the loaders expect.
 */
public class KsAdSDK {

    private static Context context;
    private static SdkConfig config;
    private static KsLoadManager loadManager;

    public static void init(Context context, SdkConfig config) {
        KsAdSDK.context = context.getApplicationContext();
        KsAdSDK.config = config;
        loadManager = new KsLoadManager();
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
