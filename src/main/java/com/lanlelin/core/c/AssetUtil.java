package com.lanlelin.core.c;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtil {

  public static String readAsset(Context context, String fileName) {
    StringBuilder assetCache = new StringBuilder();
    try {
      AssetManager assetManager = context.getAssets();
      try (BufferedReader bf = new BufferedReader(new InputStreamReader(
          assetManager.open(fileName)))) {
        String line;
        while ((line = bf.readLine()) != null) {
          assetCache.append(line);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return assetCache.toString();
  }

}
