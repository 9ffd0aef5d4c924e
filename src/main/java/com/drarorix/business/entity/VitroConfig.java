/*
 * Gson-mapped template ad config in two parts. The first is a set of on/off switches, each false
 * unless the JSON sets it. The second is a config block with a show count, silence time, a URL and
 * a lock screen interval.
 */
package com.drarorix.business.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 模版广告配置
 */
public class VitroConfig {


    @SerializedName("switch")
    public VitroConfigSwitch configSwitch;

    @SerializedName("config")
    public VitroConfigItem config;

    public static final class VitroConfigItem {
        /**
         * The boxed Integer and Long fields stay null when their key is absent, unlike the int
         * field, which reads as zero.
         */
        @SerializedName("adShowNum")
        public Integer adShowNum;
        @SerializedName("vitroSilenceTime")
        public int vitroSilenceTime;

        /**
         * Filled from the vitroUrl key.
         */
        @SerializedName("vitroUrl")
        public String feedUrl;
        @SerializedName("lockScreenInterval")
        public Long lockScreenInterval;
    }

    public static final class VitroConfigSwitch {

        @SerializedName("showVitroCharge")
        public boolean showVitroCharge = false;
        @SerializedName("showVitroClip")
        public boolean showVitroClip = false;
        @SerializedName("showVitroPackages")
        public boolean showVitroPackages = false;

        @SerializedName("showVitroTemperature")
        public boolean showVitroTemperature = false;
        @SerializedName("showVitroLockScreen")
        public boolean showVitroLockScreen = false;
        @SerializedName("vitroInfoScreen")
        public boolean vitroInfoScreen = false;

        @SerializedName("vitroCp")
        public boolean vitroCp = false;
    }

}
