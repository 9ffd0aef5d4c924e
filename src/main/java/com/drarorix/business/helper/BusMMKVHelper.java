/*
 * Every call returns MMKV's shared default instance, so all business state lives in one store.
 */
package com.drarorix.business.helper;

import com.tencent.mmkv.MMKV;

/**
 * The store of the business SDK's state; MMKV.initialize must have run
 * (BusinessSdk.registerUseTimeListener does it).
 */
public class BusMMKVHelper {

    public static MMKV getDefaultMMKV() {
        return MMKV.defaultMMKV();
    }
}
