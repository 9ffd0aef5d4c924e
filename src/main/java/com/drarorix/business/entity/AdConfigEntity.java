/*
 * Gson-mapped configuration for one ad slot. The outer object holds slot-wide settings such as the
 * show switch and how many items load at once. Each nested item is one advertiser entry with its
 * price and bidding type, which the loaders filter and order.
 */
package com.drarorix.business.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdConfigEntity implements Serializable {
    @SerializedName("ad_name")
    public String adName;
    @SerializedName("concurrentNum")
    public int concurrentNum;
    @SerializedName("requestTime")
    public int outTime;
    @SerializedName("countdown")
    public long countdown;
    @SerializedName("is_show")
    public boolean showAd;
    @SerializedName("content")
    public List<AdConfigItem> items;
    @SerializedName("adDownloadType")
    public int adDownloadType;
    @SerializedName("kpClickArea")
    public int kpClickArea;

    public static class AdConfigItem implements Serializable {
        @SerializedName("advertiser")
        public String advertiser;
        @SerializedName("ad_id")
        public String adId;
        @SerializedName("priority")
        public int priority;
        @SerializedName("imageWide")
        public int imageWide;
        @SerializedName("imageLong")
        public int imageLong;
        @SerializedName("price")
        public float price;
        @SerializedName("biddingType")
        public String biddingType;//"bottom"兜底 "bidding"竞价
        @SerializedName("adType")
        public String adType;
    }
}
