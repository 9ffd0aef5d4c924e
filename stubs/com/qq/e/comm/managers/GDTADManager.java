package com.qq.e.comm.managers;

import android.content.Context;

/**
 * Stand-in for the tencent (GDT) ad SDK's manager: init keeps the context and app id.
 */
public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    public Context context;
    public String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }
}
