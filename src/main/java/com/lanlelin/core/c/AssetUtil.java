/*
 * Reads a text asset whole and returns its contents as one string.
 */
package com.lanlelin.core.c;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtil {

  public static String readAsset(Context context, String fileName) {
    StringBuilder assetCache = new StringBuilder();
    try {
      try (BufferedReader bf = new BufferedReader(new InputStreamReader(
          context.getAssets().open(fileName)))) {
        String line;
        while ((line = bf.readLine()) != null) {
          // readLine strips line terminators and nothing is put back, so the lines are joined: an
          // asset holding "a\nb" yields "ab".
          assetCache.append(line);
        }
      }
    } catch (IOException e) {
      // If opening or reading fails, whatever was read so far is returned, possibly "".
      e.printStackTrace();
    }
    return assetCache.toString();
  }

}
