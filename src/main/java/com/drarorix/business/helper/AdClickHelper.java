/*
 * Decides whether today's ad click count has reached a configured cap. The count is stored in a
 * key-value store under the current date string, and the cap comes from "ad_click_max_count",
 * defaulting to 5.
 */
package com.drarorix.business.helper;

import com.drarorix.business.utils.BusLogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdClickHelper {

    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static boolean exceedMaxClickCnt(){
      int cnt =   BusMMKVHelper.getDefaultMMKV().getInt(simpleDateFormat.format(new Date(System.currentTimeMillis()))
                ,0);
      int maxClickCount = BusMMKVHelper.getDefaultMMKV().getInt("ad_click_max_count",5);
        BusLogUtils.e("点击 "+cnt+" 配置 "+maxClickCount);
      // Example: 5 clicks against the default cap of 5 returns true.
      return cnt >= maxClickCount;
    }
}
