/*
 * Null-tolerant JSON helpers over Gson and org.json, sharing one Gson instance. Every reader
 * returns a default value, "" or null on a missing key, a wrong type or a parse error, and prints
 * the stack trace instead of throwing. fromJsonList hands Gson a hand-made List<T> type so that
 * the elements are built as the requested class.
 */
package com.lanlelin.core.c;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

  private static Gson gson = new Gson();

  /**
   * A null object, a missing key or a value Gson cannot read as a boolean all give false; an
   * explicit JSON null makes getAsBoolean throw, and that is caught as well.
   */
  public static boolean getBoolean(JsonObject object, String key) {
    if (object == null) {
      return false;
    }
    try {
      JsonElement element = object.get(key);
      if (element != null) {
        return element.getAsBoolean();
      } else {
        return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  public static int getInt(JsonObject object, String key) {
    return getIntOrDefault(object, key, 0);
  }

  /**
   * Gson also parses numeric strings here: "12" gives 12, while "abc" or a fraction that cannot be
   * read as an int gives defaultValue.
   */
  public static int getIntOrDefault(JsonObject object, String key, int defaultValue) {
    if (object == null) {
      return defaultValue;
    }
    try {
      JsonElement element = object.get(key);
      if (element != null) {
        return element.getAsInt();
      } else {
        return defaultValue;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return defaultValue;
    }
  }

  /**
   * org.json's getString throws for a missing key, which gives "" here, and turns a number or
   * boolean value into its text.
   */
  public static String getJsonString(JSONObject jsonObject, String key) {
    if (TextUtils.isEmpty(key) || jsonObject == null) {
      return "";
    }
    try {
      return jsonObject.getString(key);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Returns null, not "", when the key is absent.
   */
  public static String getString(JsonObject object, String key) {
    return getStringOrDefault(object, key, null);
  }

  public static String getStringOrDefault(JsonObject object, String key, String defaultValue) {
    if (object == null) {
      return defaultValue;
    }
    try {
      JsonElement element = object.get(key);
      if (element != null) {
        return element.getAsString();
      } else {
        return defaultValue;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return defaultValue;
    }
  }

  /**
   * A null object gives "" rather than the JSON text "null".
   */
  public static String toJson(Object obj) {
    if (obj == null) {
      return "";
    }
    if (gson != null) {
      try {
        return gson.toJson(obj);
      } catch (Exception e) {
        e.printStackTrace();
        return "";
      }
    } else {
      return "";
    }
  }

  /**
   * Returns null for empty or malformed text and for valid JSON that is not an object: "[1]" makes
   * getAsJsonObject throw, which is caught.
   */
  public static JsonObject parseJsonObject(String jsonString) {
    if (TextUtils.isEmpty(jsonString)) {
      return null;
    }
    try {
      return new JsonParser().parse(jsonString).getAsJsonObject();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static <T> List<T> fromJsonList(String source, Class<T> classs) {
    if (TextUtils.isEmpty(source) || classs == null || gson == null) {
      return null;
    }
    try {
      // Without a parameterized type Gson would not know the element class and would fill the list
      // with generic maps.
      return gson.fromJson(source, new ListTypeToken<>(classs));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static <T> T fromJson(String source, Class<T> classs) {
    if (TextUtils.isEmpty(source) || classs == null || gson == null) {
      return null;
    }
    try {

      return gson.fromJson(source, classs);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Describes List<elementType> for Gson. The owner type is null because List is a top-level
   * interface.
   */
  private static class ListTypeToken<T> implements ParameterizedType {

    Class<T> elementType;

    public ListTypeToken(Class<T> elementType) {
      this.elementType = elementType;
    }

    @Override
    public Type[] getActualTypeArguments() {
      return new Type[]{elementType};
    }

    @Override
    public Type getRawType() {
      return List.class;
    }

    @Override
    public Type getOwnerType() {
      return null;
    }

  }

}
