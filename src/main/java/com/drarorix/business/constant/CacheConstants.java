/*
 * Gathers the string keys for cached values: launch timing, the lock-screen interval, whether one
 * SDK may be initialised, the ad click cap, the vitro entries and update counters.
 */
package com.drarorix.business.constant;

public class CacheConstants {

    public static final String TIME_GAP_FROM_FIRST_LAUNCH = "time_gap_from_first_launch";

    /**
     * 服务器最近记录的启动时间
     */
    public static final String SERVER_LAUNCH_TIME = "server_launch_time";

    /**
     * 锁屏唤醒间隔
     */
    public static final String LOCK_SCREEN_INTERVAL = "lockScreenInterval";

    /**
     * 是否初始化快手SDK
     */
    public static final String CAN_INIT_KWSDK = "can_init_kwsdk";

    /**
     * 广告点击上限
     */
    public static final String AD_CLICK_MAX_COUNT = "ad_click_max_count";

    public static final String VITRO_SP = "vitro_sp";
    public static final String VITRO_SILENCE_FEED_URL_SP = "vitro_silence_feed_url";
    public static final String VITRO_SILENCE_TIME_SP = "vitro_silence_time_sp";

    /**
     * Unlike the keys above, these two keys carry a bus_ prefix.
     */
    public static final String UPDATE_CNT = "bus_update_cnt";
    public static final String VERSION_CODE = "bus_version_code";

}
