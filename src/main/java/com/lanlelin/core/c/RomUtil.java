/*
 * Identifies the vendor ROM, reads system properties, reports the screen width and hands out
 * increasing sequence numbers. isRom probes vendor version properties through the getprop command
 * in a fixed order, falls back to Build fields, and caches the first match in static state for all
 * later calls. getEmuiVersion reads its property by reflection on SystemProperties instead of
 * getprop.
 */
package com.lanlelin.core.c;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

@SuppressWarnings("WeakerAccess")
public class RomUtil {

  // 华为 EMUI
  public static final String ROM_EMUI = "EMUI";
  // 小米 MIUI
  public static final String ROM_MIUI = "MIUI";
  // 魅族 FLYME
  public static final String ROM_FLYME = "FLYME";
  // OPPO
  public static final String ROM_OPPO = "OPPO";
  // VIVO
  public static final String ROM_VIVO = "VIVO";
  // SMARTISAN
  public static final String ROM_SMARTISAN = "SMARTISAN";
  // 360
  public static final String ROM_QIKU = "QIKU";

  private static final String TAG = "Rom";

  private static final String PROP_MIUI_VERSION = "ro.miui.ui.version.name";
  private static final String PROP_EMUI_VERSION = "ro.build.version.emui";
  private static final String PROP_OPPO_VERSION = "ro.build.version.opporom";
  private static final String PROP_VIVO_VERSION = "ro.vivo.os.version";
  private static final String PROP_SMARTISAN_VERSION = "ro.smartisan.version";

  private static final String BRAND_MEIZU = "meizu";
  private static final String BRAND_XIAOMI = "xiaomi";

  /**
   * Set by the first isRom call and never reset, so the ROM is detected once per process.
   */
  private static String cachedRom;
  private static String romVersion;

  // region 獲取手機ROM信息
  public static boolean isXiaomiBoard() {
    // Compares Build.BOARD, not Build.BRAND, ignoring case.
    return BRAND_XIAOMI.equalsIgnoreCase(android.os.Build.BOARD);
  }

  public static boolean isMeizuBoard() {
    return BRAND_MEIZU.equalsIgnoreCase(android.os.Build.BOARD);
  }

  public static boolean isMiui() {
    return isRom(ROM_MIUI);
  }

  public static boolean isEmui() {
    return isRom(ROM_EMUI);
  }

  public static boolean isVivo() {
    return isRom(ROM_VIVO);
  }

  public static boolean isOppo() {
    return isRom(ROM_OPPO);
  }

  public static boolean isFlyme() {
    return isRom(ROM_FLYME);
  }

  /**
   * 判断rom
   */
  public static boolean isRom(String targetRom) {
    if (cachedRom != null) {
      return cachedRom.equals(targetRom);
    }
    // The order matters: the first property with a non-empty value wins, so a device reporting
    // both MIUI and EMUI versions is taken as MIUI.
    romVersion = getSystemProperty(PROP_MIUI_VERSION);
    if (!TextUtils.isEmpty(romVersion)) {
      cachedRom = ROM_MIUI;
    } else {
      romVersion = getSystemProperty(PROP_EMUI_VERSION);
      if (!TextUtils.isEmpty(romVersion)) {
        cachedRom = ROM_EMUI;
      } else {
        romVersion = getSystemProperty(PROP_OPPO_VERSION);
        if (!TextUtils.isEmpty(romVersion)) {
          cachedRom = ROM_OPPO;
        } else {
          romVersion = getSystemProperty(PROP_VIVO_VERSION);
          if (!TextUtils.isEmpty(romVersion)) {
            cachedRom = ROM_VIVO;
          } else {
            romVersion = getSystemProperty(PROP_SMARTISAN_VERSION);
            if (!TextUtils.isEmpty(romVersion)) {
              cachedRom = ROM_SMARTISAN;
            } else {
              // Flyme has no property probe here and is recognised when Build.DISPLAY contains
              // "FLYME" in any letter case.
              romVersion = android.os.Build.DISPLAY;
              if (romVersion.toUpperCase().contains(ROM_FLYME)) {
                cachedRom = ROM_FLYME;
              } else {
                romVersion = "unknown";
                // The fallback is the upper-cased manufacturer: "Samsung" becomes "SAMSUNG", so
                // every isX helper returns false, while isRom("SAMSUNG") returns true.
                cachedRom = android.os.Build.MANUFACTURER.toUpperCase();
              }
            }
          }
        }
      }
    }

    return cachedRom.equals(targetRom);
  }

  /**
   * 获取emui版本号
   *
   * @return 版本号
   */
  public static String getEmuiVersion() {
    // Yields "" when the property is unset or the reflective call fails.
    return getSystemPropertyOrDefault(PROP_EMUI_VERSION, "");
  }

  /**
   * 获取屏幕宽度
   *
   * @param context 上下文对象
   * @return 水平像素点
   */
  public static int getScreenWidth(Context context) {
    // Returns 0 for a null context or when the display query throws.
    if (context == null) {
      return 0;
    }
    try {
      DisplayMetrics dm = new DisplayMetrics();
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      wm.getDefaultDisplay().getMetrics(dm);
      return dm.widthPixels;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * [获取系统属性]
   */
  public static String getSystemProperty(String propName) {
    String line;
    BufferedReader input = null;
    try {
      // Runs the getprop command in a new process and returns only the first line of its output.
      java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
      input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
      line = input.readLine();
      input.close();
    } catch (IOException e) {
      // An IOException is logged, which shows only while LogUtil is enabled, and yields null. Any
      // other Throwable also yields null, without logging.
      LogUtil.logErrorWithTag(TAG, "Unable to read prop " + propName, e
          + "");
      return null;
    } catch (Throwable t) {
      return null;
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return line;
  }

  // [获取系统属性，获取失败返回defaultValue]
  private static String getSystemPropertyOrDefault(String propName, String defaultValue) {
    String propVal;
    try {

      // Reaches SystemProperties.get(key, default) through reflection. The receiver passed to
      // invoke is ignored because the method is static.
      Class<?> clz = Class.forName("android.os.SystemProperties");

      Method get = clz.getMethod("get", String.class, String.class);

      propVal = (String) get.invoke(clz, propName, defaultValue);

    } catch (Exception e) {

      propVal = defaultValue;

      e.printStackTrace();
    }
    return propVal;
  }

  private static final int STEP = 11;
  /**
   * Starts at the current time in milliseconds when the class loads.
   */
  private static long sequence = System.currentTimeMillis();

  public static long nextSequence() {
    // Each call adds STEP, so a start of 1000 yields 1011, then 1022.
    sequence += STEP;
    return sequence;
  }

  /**
   * 判断是否是emui3.0的版本
   *
   * @return 版本判断结果
   */
  public static boolean isEmui3() {
    // True for versions containing "EmotionUI_3.0" or "EmotionUI_3.1", or exactly equal to
    // "EmotionUI 3": "EmotionUI_3.0.5" gives true, "EmotionUI_4.0" gives false.
    String version = getEmuiVersion();
    if (TextUtils.isEmpty(version)) {
      return false;
    }
    return version.contains("EmotionUI_3.0")
        || "EmotionUI 3".equals(version)
        || version.contains("EmotionUI_3.1");
  }

  // endregion
}
