/*
 * Names the property keys and values attached to reported statistics events. DrawCallbackWrapper
 * builds its maps from them, for example api=click with event_name, s_ad_id and s_ad_firm when an
 * ad is clicked.
 */
package com.drarorix.business.constant;

public class StaticsConstants {

    // 行为域
    public static String ACTION_FROM = "action_from";

    // api
    public static String API = "api";

    public static String EVENT_NAME = "event_name";

    public static String AD_ID = "s_ad_id";

    public static String EXTRA_NAME = "extra_name";

    public static String AD_FIRM = "s_ad_firm";

    public static String ACTION_CLICK = "click";

    public static String ACTION_SHOW = "show";

    // 行为统计：启动
    public static String ACTION_START_UP = "start_up";
    // 行为统计：广告加载进度
    public static String ACTION_AD_LOAD_PROCESS = "ad_load_progress";

    public static String ACTION_REACH_MAX_AD_CLICK_CNT = "reach_max_ad_click_cnt";

}
