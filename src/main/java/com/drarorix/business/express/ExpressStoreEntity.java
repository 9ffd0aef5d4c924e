/*
 * One stored template ad result with its view, height, activity, price, priority and code id; the
 * callback wrapper compares its price with the next group's.
 */
package com.drarorix.business.express;

import android.app.Activity;
import android.view.View;

import java.io.Serializable;

/**
 * @Description: 信息流广告缓存
 */
public class ExpressStoreEntity implements Serializable {
    public String type;
    public View view;
    public Activity activity;
    public int height;
    public boolean isBottom;
    public Float price;
    public Integer priority;
    public String codeId;
}
