/*
 * Collects startup timings in two static maps and serializes them as JSON. Init entries are stored
 * as finished durations. Each load entry holds a start timestamp until its matching End call
 * replaces it with the elapsed time. getTime reports both maps under "bus_time" and then empties
 * them, so each report covers only timings gathered since the previous one.
 */
package com.drarorix.business.helper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusLaunchHelper {


    private static final Map<String,Long> initMap = new HashMap<>();
    private static final Map<String,Long> loadMap = new HashMap<>();

    public static void addInitTime(String key,long startTime){
        long endTime = System.currentTimeMillis();
        // Duration runs up to this call, so callers pass the moment they started.
        initMap.put(key,endTime - startTime);
    }

    public static void addLoadAdStart() {
        loadMap.put("load_ad",System.currentTimeMillis());
    }

    public static void addLoadAdEnd() {
        if (loadMap.containsKey("load_ad")) {
            Long startTime = loadMap.get("load_ad");
            if (startTime != null) {
                long endTime = System.currentTimeMillis();
                // Example: a start recorded at 1000 and End called at 1350 stores 350. If End is
                // never called, the raw start timestamp is reported instead.
                loadMap.put("load_ad", endTime - startTime);
            }
        }
    }

    public static void addLoadDataStart() {
        loadMap.put("load_data",System.currentTimeMillis());
    }

    public static void addLoadDataEnd() {
        if (loadMap.containsKey("load_data")) {
            Long startTime = loadMap.get("load_data");
            if (startTime != null) {
                long endTime = System.currentTimeMillis();
                loadMap.put("load_data", endTime - startTime);
            }
        }
    }

    public static String getTime(){
        JSONObject root = new JSONObject();
        JSONObject busTime = new JSONObject();
        try {
            JSONObject initJson = new JSONObject();
            for (Map.Entry<String, Long> entry : initMap.entrySet()) {
                initJson.put(entry.getKey(), entry.getValue());
            }
            busTime.put("init", initJson);

            JSONObject loadJson = new JSONObject();
            for (Map.Entry<String, Long> entry : loadMap.entrySet()) {
                loadJson.put(entry.getKey(), entry.getValue());
            }
            busTime.put("load", loadJson);
            root.put("bus_time", busTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String timeAll = root.toString();
        // Because the maps are cleared here, a second call with no new timings returns empty init
        // and load objects.
        clear();
        return timeAll;
    }

    public static void clear() {
        initMap.clear();
        loadMap.clear();
    }
}
