/*
 * Date helpers: formatting with SimpleDateFormat, and same-day tests that compare year and
 * day-of-year in the device's default time zone. isToday, isTomorrow and isYesterday shift the
 * current time by a fixed day length and defer to isSameDay.
 */
package com.lanlelin.core.c;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

  public static final int MILLIS_PER_SECOND = 1000;
  public static final int MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60;
  public static final int MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;
  /**
   * 86,400,000 ms, which still fits in an int.
   */
  public static final int MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;

  /**
   * 格式化時間戳
   *
   * @param millis 时间戳
   * @param pattern 模板
   * @return 格式化结果
   */
  public static String formatMillis(long millis, String pattern) {
    return formatDate(new Date(millis), pattern);
  }

  /**
   * 格式化时间
   *
   * @param date 时间
   * @param pattern 模板
   * @return 格式化结果
   */
  public static String formatDate(Date date, String pattern) {
    // A new formatter is built on each call. Locale.CHINA affects only localized text such as
    // month and weekday names, and the default time zone applies.
    return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
  }

  /**
   * 判斷是否時同一天
   */
  public static boolean isSameDay(long left, long right) {
    // Calendar.getInstance uses the default time zone, so two instants count as the same day only
    // in the device's local time.
    Calendar leftCalendar = Calendar.getInstance();
    leftCalendar.setTimeInMillis(left);
    Calendar rightCalendar = Calendar.getInstance();
    rightCalendar.setTimeInMillis(right);
    return isSameDayCalendar(leftCalendar, rightCalendar);
  }

  /**
   * 判斷是否為同一天
   */
  public static boolean isSameDayCalendar(Calendar leftCalendar, Calendar rightCalendar) {
    // A null calendar on either side counts as not the same day.
    if (leftCalendar == null || rightCalendar == null) {
      return false;
    }
    int leftY = leftCalendar.get(Calendar.YEAR);
    int rightY = rightCalendar.get(Calendar.YEAR);
    int leftDay = leftCalendar.get(Calendar.DAY_OF_YEAR);
    int rightDay = rightCalendar.get(Calendar.DAY_OF_YEAR);
    // Both fields must match, because the day of year alone would also match the same date in
    // another year.
    return (leftY == rightY && leftDay == rightDay);
  }

  /**
   * 判断是否是今天
   *
   * @param time 毫秒时间戳
   * @return true or false
   */
  public static boolean isToday(long time) {
    long current = System.currentTimeMillis();
    return isSameDay(time, current);
  }

  /**
   * 判断是否是明天
   *
   * @param time 毫秒时间戳
   * @return true or false
   */
  public static boolean isTomorrow(long time) {
    long current = System.currentTimeMillis();
    // Tomorrow means the calendar day that contains the instant exactly 24 hours from now.
    // isYesterday is built the same way with 24 hours subtracted.
    long tomorrow = current + MILLIS_PER_DAY;
    return isSameDay(time, tomorrow);
  }

  /**
   * 判断是否是昨天
   *
   * @param time 毫秒时间戳
   * @return true or false
   */
  public static boolean isYesterday(long time) {
    long current = System.currentTimeMillis();
    long yesterday = current - MILLIS_PER_DAY;
    return isSameDay(time, yesterday);
  }

}
