/*
 * Lists the string keys that name ad sources, which DrawAd matches against a config item's
 * advertiser field, and a splash timeout value of 5000.
 */
package com.drarorix.business.constant;

/**
 * ad firm type.
 */
public class AdConstants {
    public static final String TUIA_AD = "tuia";
    public static final String CSJ_AD = "bytedance";
    public static final String GDT_AD = "tencent";
    public static final String BAIDU_AD = "baidu";
    public static final String KS_AD = "kuaishou";
    public static final String GRO_MORE = "gro_more";
    public static final String CSJ_AD_JL = "bytedance_jl";
    public static final String GDT_AD_JL = "tencent_jl";

    public static final int SPLASH_TIME_OUT = 5000;
}
