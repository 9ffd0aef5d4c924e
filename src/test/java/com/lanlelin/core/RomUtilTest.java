/*
 * Tests two separate RomUtil classes, the core one and the qpermission one, and both keep what
 * they detect in static fields. setUp clears those caches by reflection before every test. Tests
 * that change Build fields part-way through clear the cache again first, because otherwise the
 * first detected answer would be returned regardless of the new fields.
 */
package com.lanlelin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlelin.core.c.RomUtil;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSystemProperties;

/** Both ROM detectors: vendor properties first, then Build.DISPLAY, then Build.MANUFACTURER. */
@RunWith(RobolectricTestRunner.class)
public class RomUtilTest {

  /**
   * Sets each named static field of type to null through reflection, so private caches can be
   * reset; a wrong name throws NoSuchFieldException and fails the test.
   */
  private static void clear(Class<?> type, String... names) throws Exception {
    for (String name : names) {
      Field field = type.getDeclaredField(name);
      field.setAccessible(true);
      field.set(null, null);
    }
  }

  @Before
  public void setUp() throws Exception {
    clear(RomUtil.class, "cachedRom", "romVersion");
    clear(com.drarorix.qpermission.util.RomUtil.class, "romName", "romVersion");
  }

  @Test
  public void coreRomFallsBackToDisplayThenManufacturer() throws Exception {
    ShadowBuild.setManufacturer("samsung");
    assertTrue(RomUtil.isRom("SAMSUNG"));
    assertFalse(RomUtil.isMiui());

    // Only cachedRom is cleared here; without this, isFlyme would still see the cached SAMSUNG
    // answer.
    clear(RomUtil.class, "cachedRom");
    // DISPLAY is a static final field of Build, so ReflectionHelpers writes it; its value contains
    // Flyme, which the display check should find before the manufacturer is consulted.
    ReflectionHelpers.setStaticField(android.os.Build.class, "DISPLAY", "Flyme 8.0.5.0A");
    assertTrue(RomUtil.isFlyme());
  }

  @Test
  public void permissionRomReadsVendorPropertiesFirst() {
    // Both the MIUI and EMUI properties are set, so the expected XIAOMI shows that the MIUI
    // property takes precedence.
    ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
    ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10");
    assertEquals("XIAOMI", com.drarorix.qpermission.util.RomUtil.getRom());
    assertEquals("V12", com.drarorix.qpermission.util.RomUtil.getRomVersion());
    assertTrue(com.drarorix.qpermission.util.RomUtil.isXiaomi());
    assertFalse(com.drarorix.qpermission.util.RomUtil.isHuawei());
  }

  @Test
  public void permissionRomFallsBackToMeizuDisplayOrManufacturer() throws Exception {
    ReflectionHelpers.setStaticField(android.os.Build.class, "DISPLAY", "Flyme MEIZU 9");
    assertTrue(com.drarorix.qpermission.util.RomUtil.isMeizu());

    // The cache must be cleared again, or the Meizu answer from above would be kept.
    clear(com.drarorix.qpermission.util.RomUtil.class, "romName", "romVersion");
    // DISPLAY "plain" holds no known marker, so detection falls through to the manufacturer
    // "qiku-360". No vendor property gives a version, so getRomVersion answers "unknown".
    ReflectionHelpers.setStaticField(android.os.Build.class, "DISPLAY", "plain");
    ShadowBuild.setManufacturer("qiku-360");
    assertTrue(com.drarorix.qpermission.util.RomUtil.isQiku());
    assertEquals("unknown", com.drarorix.qpermission.util.RomUtil.getRomVersion());
  }
}
