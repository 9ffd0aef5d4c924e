package com.qq.e.comm.managers.setting;

/**
 * Stand-in for the tencent (GDT) ad SDK's global settings: keeps the channel it is given.
 */
public final class GlobalSetting {

    public static int channel;

    private GlobalSetting() {
    }

    public static void setChannel(int channel) {
        GlobalSetting.channel = channel;
    }
}
