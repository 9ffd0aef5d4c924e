/*
 * Each check lower-cases the channel with Locale.US, so the result does not depend on the device
 * language, and then tests the store prefix.
 */
package com.drarorix.business.helper;

import java.util.Locale;

/**
 * Tells the app store of a channel name by its prefix, case ignored: "huawei_01" is huawei.
 */
public class ChannelHelper {

    public static boolean isBaiDu(String channel) {
        return is(channel, "baidu");
    }

    public static boolean isTouTiao(String channel) {
        return is(channel, "toutiao");
    }

    public static boolean isSoGou(String channel) {
        return is(channel, "sogou");
    }

    public static boolean isOppo(String channel) {
        return is(channel, "oppo");
    }

    public static boolean isVivo(String channel) {
        return is(channel, "vivo");
    }

    public static boolean isHw(String channel) {
        return is(channel, "huawei");
    }

    public static boolean isYyb(String channel) {
        return is(channel, "yyb");
    }

    public static boolean isMi(String channel) {
        return is(channel, "xiaomi");
    }

    /**
     * Null gives false. Only the prefix counts: "Vivo_2" is vivo, but "new_vivo" is not.
     */
    private static boolean is(String channel, String store) {
        return channel != null && channel.toLowerCase(Locale.US).startsWith(store);
    }
}
