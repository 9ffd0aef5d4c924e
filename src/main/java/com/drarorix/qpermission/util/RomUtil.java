/*
 * Identifies the device's vendor ROM from system properties and build fields, then answers vendor
 * questions against that result. matchesRom runs detection once and caches a vendor name and
 * version in static fields that getRom, getRomVersion and every isX method share. Later calls only
 * do a substring test on the cached name. System properties are read by reflection on
 * android.os.SystemProperties, and a missing or unreadable property reads as an empty string.
 */
package com.drarorix.qpermission.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class RomUtil {

    private static final String TAG = "RomUtil";
    public static final String XIAOMI = "XIAOMI";
    public static final String HUAWEI = "HUAWEI";
    public static final String MEIZU = "MEIZU";
    public static final String OPPO = "OPPO";
    public static final String VIVO = "VIVO";
    public static final String QIKU = "QIKU";
    public static final String SMARTISAN = "SMARTISAN";
    public static final String SAMSUNG = "SAMSUNG";
    public static final String SONY = "SONY";
    public static final String LETV = "LETV";
    public static final String ZTE = "ZTE";
    public static final String YULONG = "YULONG";
    public static final String LENOVO = "LENOVO";
    public static final String LG = "LG";
    public static final String GIONEE = "GIONEE";
    public static final String ONEPLUS = "ONEPLUS";
    /**
     * Holds ro.build.uiversion once read; an empty value is not kept, so the property is read
     * again on the next call.
     */
    private static String uiVersionCache;

    private static final String miuiVersionProp = "ro.miui.ui.version.name";
    private static final String emuiVersionProp = "ro.build.version.emui";
    private static final String oppoVersionProp = "ro.build.version.opporom";
    private static final String smartisanVersionProp = "ro.smartisan.version";
    private static final String vivoVersionProp = "ro.vivo.os.version";
    private static final String letvVersionProp = "ro.letv.release.version";
    private static final String gnRomVersionProp = "ro.gn.gnromvernumber";
    private static final String gnSvVersionProp = "ro.gn.sv.version";
    private static final String lenovoVersionProp = "ro.lenovo.lvp.version";
    private static final String uiVersionProp = "ro.build.uiversion";
    private static final String displayIdProp = "ro.build.display.id";

    /**
     * romName and romVersion are set together by the first detection and are not reassigned after
     * that.
     */
    private static String romName;
    private static String romVersion;

    public static boolean matchesRom(String rom) {
        // After detection the test is a substring match on the cached name, so an empty pattern
        // always matches and "360" matches any name containing those digits.
        if (romName != null)
            return romName.contains(rom);

        // Properties are tried in a fixed order and the first non-empty one wins; a device that
        // reports ro.miui.ui.version.name is named XIAOMI even if it also sets the EMUI property.
        if (!TextUtils.isEmpty(getSystemProperty(miuiVersionProp))) {
            romVersion = getSystemProperty(miuiVersionProp);
            romName = XIAOMI;
        } else if (!TextUtils.isEmpty(getSystemProperty(emuiVersionProp))) {
            romVersion = getSystemProperty(emuiVersionProp);
            romName = HUAWEI;
        } else if (!TextUtils.isEmpty(getSystemProperty(oppoVersionProp))) {
            romVersion = getSystemProperty(oppoVersionProp);
            romName = OPPO;
        } else if (!TextUtils.isEmpty(getSystemProperty(vivoVersionProp))) {
            romVersion = getSystemProperty(vivoVersionProp);
            romName = VIVO;
        } else if (!TextUtils.isEmpty(getSystemProperty(smartisanVersionProp))) {
            romName = SMARTISAN;
            romVersion = getSystemProperty(smartisanVersionProp);
        } else {
            // With no vendor property, the display id decides: a Build.DISPLAY containing meizu in
            // any letter case gives MEIZU and keeps that string as the version. Otherwise the
            // upper-cased manufacturer becomes the name, e.g. samsung gives SAMSUNG, and the
            // version is "unknown".
            romVersion = Build.DISPLAY;
            if (romVersion.toUpperCase().contains(MEIZU)) {
                romName = MEIZU;
            } else {
                romVersion = "unknown";
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return romName.contains(rom);
    }

    private static boolean matchesUiVersion(String uiVersion) {
        if (TextUtils.isEmpty(uiVersionCache))
            uiVersionCache = getSystemProperty(uiVersionProp);
        return !TextUtils.isEmpty(uiVersionCache) && uiVersionCache.contains(uiVersion);
    }

    public static String getRom() {
        // Detection is run with an empty pattern, which always matches, only for its side effect
        // of filling the cache.
        if (romName == null)
            matchesRom("");
        return romName;
    }

    public static String getSystemProperty(String propName) {
        try {
            Class clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            // invoke ignores the receiver for a static method, and the "" default makes an absent
            // property come back as an empty string.
            return (String) method.invoke(clz, propName, "");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static String getRomVersion() {
        if (romVersion == null)
            matchesRom("");
        return romVersion;
    }

    public static boolean is360Ui() {
        return matchesUiVersion("360UI");
    }

    public static boolean isHuawei() {
        return matchesRom(HUAWEI);
    }

    public static boolean isMeizu() {
        return matchesRom(MEIZU);
    }

    public static boolean isGionee() {
        return matchesRom(GIONEE);
    }

    public static boolean isYulong() {
        return matchesRom(YULONG);
    }

    public static boolean isLg() {
        return matchesRom(LG);
    }

    public static boolean isLenovo() {
        return matchesRom(LENOVO);
    }

    public static boolean isLetv() {
        return matchesRom(LETV);
    }

    public static boolean isXiaomi() {
        return matchesRom(XIAOMI);
    }

    public static boolean isOneplus() {
        return matchesRom(ONEPLUS);
    }

    public static boolean isOppo() {
        return matchesRom(OPPO);
    }

    public static boolean isQiku() {
        // None of the property or display branches yields a name containing QIKU or 360, so only
        // the upper-cased manufacturer can make this true.
        return matchesRom(QIKU) || matchesRom("360");
    }

    public static boolean isSamsung() {
        return matchesRom(SAMSUNG);
    }

    public static boolean isSmartisan() {
        return matchesRom(SMARTISAN);
    }

    public static boolean isSony() {
        return matchesRom(SONY);
    }

    public static boolean isVivo() {
        return matchesRom(VIVO);
    }

    public static boolean isZte() {
        return matchesRom(ZTE);
    }
}
