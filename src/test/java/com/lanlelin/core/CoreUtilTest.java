/*
 * Exercises the core utilities on fixed inputs: DateUtil's day comparisons and formatting,
 * JsonUtil's Gson and org.json helpers with their fallbacks on missing, wrong-typed or malformed
 * input, ValidityUtil's checks of contexts and INoProguard values, and AssetUtil on an absent
 * asset. Each test stands alone and needs only Robolectric's application and, for the liveness
 * check, a built Activity.
 */
package com.lanlelin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.lanlelin.core.c.AssetUtil;
import com.lanlelin.core.c.DateUtil;
import com.lanlelin.core.c.JsonUtil;
import com.lanlelin.core.c.ValidityUtil;
import com.lanlelin.core.repository.INoProguard;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilTest {

  /**
   * Target for Gson mapping; a count absent from the JSON stays at the int default 0.
   */
  public static class Item {
    String name;
    int count;
  }

  @Test
  public void sameDayAndTodayTomorrowYesterday() {
    Calendar morning = Calendar.getInstance();
    // One second after midnight, so night at 23:00 falls on the same day and the same moment a
    // year later does not.
    morning.set(2024, Calendar.MARCH, 5, 0, 0, 1);
    Calendar night = (Calendar) morning.clone();
    night.set(Calendar.HOUR_OF_DAY, 23);
    Calendar nextYear = (Calendar) morning.clone();
    nextYear.add(Calendar.YEAR, 1);
    assertTrue(DateUtil.isSameDay(morning.getTimeInMillis(), night.getTimeInMillis()));
    assertFalse(DateUtil.isSameDay(morning.getTimeInMillis(), nextYear.getTimeInMillis()));
    // A null calendar compares as not the same day.
    assertFalse(DateUtil.isSameDayCalendar(morning, null));

    // The relative checks use the current time shifted by MILLIS_PER_DAY; two days back is not
    // today.
    long now = System.currentTimeMillis();
    assertTrue(DateUtil.isToday(now));
    assertTrue(DateUtil.isTomorrow(now + DateUtil.MILLIS_PER_DAY));
    assertTrue(DateUtil.isYesterday(now - DateUtil.MILLIS_PER_DAY));
    assertFalse(DateUtil.isToday(now - 2L * DateUtil.MILLIS_PER_DAY));
    assertEquals("2024-03-05", DateUtil.formatMillis(morning.getTimeInMillis(), "yyyy-MM-dd"));
  }

  @Test
  public void jsonListsAndDefaults() {
    // The second element lacks count, so it keeps 0.
    List<Item> items = JsonUtil.fromJsonList("[{\"name\":\"a\",\"count\":2},{\"name\":\"b\"}]", Item.class);
    assertEquals(2, items.size());
    assertEquals("a", items.get(0).name);
    assertEquals(2, items.get(0).count);
    assertEquals("b", items.get(1).name);
    // Empty or malformed text gives null, as does an array given where an object is expected.
    assertNull(JsonUtil.fromJsonList("", Item.class));
    assertNull(JsonUtil.fromJsonList("{not json", Item.class));
    assertNull(JsonUtil.fromJson("[1]", Item.class));

    JsonObject object = JsonUtil.parseJsonObject("{\"n\":3,\"s\":\"x\",\"b\":true,\"o\":{}}");
    assertEquals(3, JsonUtil.getInt(object, "n"));
    assertEquals(7, JsonUtil.getIntOrDefault(object, "missing", 7));
    // o holds an object, so the default 7 comes back instead of a number.
    assertEquals(7, JsonUtil.getIntOrDefault(object, "o", 7));
    // A null object reads as 0.
    assertEquals(0, JsonUtil.getInt(null, "n"));
    assertEquals("x", JsonUtil.getString(object, "s"));
    assertEquals("d", JsonUtil.getStringOrDefault(object, "missing", "d"));
    assertTrue(JsonUtil.getBoolean(object, "b"));
    assertFalse(JsonUtil.getBoolean(object, "missing"));
    // An array is not an object, so parsing it gives null.
    assertNull(JsonUtil.parseJsonObject("[1,2]"));
    assertEquals("", JsonUtil.getJsonString(new org.json.JSONObject(), "k"));
    assertEquals("", JsonUtil.toJson(null));
    // Serialization keeps the field order name then count and writes count 0 even though the input
    // omitted it.
    assertEquals("{\"name\":\"c\",\"count\":0}", JsonUtil.toJson(JsonUtil.fromJson("{\"name\":\"c\"}", Item.class)));
  }

  @Test
  public void contextLivenessAndUsability() {
    Context app = RuntimeEnvironment.getApplication();
    assertFalse(ValidityUtil.isContextAlive(null));
    assertTrue(ValidityUtil.isContextAlive(app));
    ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    assertTrue(ValidityUtil.isContextAlive(controller.get()));
    // finish() turns a live activity into a context that no longer counts as alive.
    controller.get().finish();
    assertFalse(ValidityUtil.isContextAlive(controller.get()));

    // INoProguard works as a lambda here, its single method returning whether the value is usable.
    INoProguard usable = () -> true;
    INoProguard unusable = () -> false;
    assertTrue(ValidityUtil.isUsable(usable));
    assertFalse(ValidityUtil.isUsable(null));
    assertTrue(ValidityUtil.areAllUsable(usable, usable));
    assertFalse(ValidityUtil.areAllUsable(usable, unusable));
    // With no arguments areAllUsable is false, not vacuously true.
    assertFalse(ValidityUtil.areAllUsable());
  }

  @Test
  public void missingAssetReadsEmpty() {
    // A missing asset reads as an empty string instead of failing.
    assertEquals("", AssetUtil.readAsset(RuntimeEnvironment.getApplication(), "no-such-file.txt"));
  }
}
