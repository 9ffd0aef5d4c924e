/*
 * Runs the DateUtil, JsonUtil, RomUtil and ValidityUtil helpers once under Robolectric and prints
 * what each returns, without asserting anything. Each value goes straight from one call to
 * standard output, so nothing is shared between the calls.
 */
package com.lanlelin.core;

import com.lanlelin.core.c.DateUtil;
import com.lanlelin.core.c.JsonUtil;
import com.lanlelin.core.c.RomUtil;
import com.lanlelin.core.c.ValidityUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the core utilities once and prints what they answer: mvn -q test -Dtest=CoreUtilsExample */
@RunWith(RobolectricTestRunner.class)
public class CoreUtilsExample {

  @Test
  public void run() {
    // One timestamp drives all three day checks; shifting it by exactly MILLIS_PER_DAY each way
    // should land on the next and previous calendar days.
    long now = System.currentTimeMillis();
    System.out.println("now: " + DateUtil.formatMillis(now, "yyyy-MM-dd HH:mm:ss"));
    System.out.println("isToday(now)=" + DateUtil.isToday(now)
        + " isTomorrow(now+1d)=" + DateUtil.isTomorrow(now + DateUtil.MILLIS_PER_DAY)
        + " isYesterday(now-1d)=" + DateUtil.isYesterday(now - DateUtil.MILLIS_PER_DAY));
    // CoreUtilTest.Item is reused as the element type, and the list is serialised back so the
    // printout shows which fields the parse kept.
    List<CoreUtilTest.Item> items = JsonUtil.fromJsonList("[{\"name\":\"pen\",\"count\":3}]", CoreUtilTest.Item.class);
    System.out.println("parsed list: " + JsonUtil.toJson(items));
    // An empty object has no "n" key, so the printed value should be the default, 42.
    System.out.println("int with default: " + JsonUtil.getIntOrDefault(JsonUtil.parseJsonObject("{}"), "n", 42));
    // The upper-cased Build.MANUFACTURER is passed to isRom, so on a device with no vendor ROM the
    // second check should still print true.
    System.out.println("ROM MIUI? " + RomUtil.isMiui() + ", ROM = manufacturer " + android.os.Build.MANUFACTURER
        + "? " + RomUtil.isRom(android.os.Build.MANUFACTURER.toUpperCase()));
    System.out.println("application context alive: " + ValidityUtil.isContextAlive(RuntimeEnvironment.getApplication()));
  }
}
