/*
 * Turns a finished ad-load record into a statistics report: a string map names the API, the event
 * and the serialized record, and StaticsReporter sends it.
 */
package com.drarorix.business.utils;

import com.drarorix.business.constant.StaticsConstants;
import com.drarorix.business.entity.StaticsEntity;
import com.drarorix.statics.StaticsReporter;
import com.lanlelin.core.c.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class BusStaticsUtils {

    /**
     * Reports a finished ad load: the ad name as the event and the whole record (consumes, result,
     * events) as JSON under EXTRA_NAME.
     */
    public static void onAdLoadEnd(StaticsEntity staticsEntity) {
        Map<String, String> map = new HashMap<>();
        // Every report from here carries the same ad-load-process action under API.
        map.put(StaticsConstants.API, StaticsConstants.ACTION_AD_LOAD_PROCESS);
        map.put(StaticsConstants.EVENT_NAME, staticsEntity.adName);
        map.put(StaticsConstants.EXTRA_NAME, JsonUtil.toJson(staticsEntity));
        StaticsReporter.reportProperties(map);
    }
}
