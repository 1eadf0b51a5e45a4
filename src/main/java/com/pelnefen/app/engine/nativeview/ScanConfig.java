/*
 * Parses camera scan options from JSON, merging mode, flash and needOutput with a previous config
 * when one is given.
 */
package com.pelnefen.app.engine.nativeview;

import android.graphics.Rect;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanConfig {
    String mode;
    String flash;
    public JSONArray scanArea;
    public Rect position;
    boolean needOutput;
    String type;
    /**
     * needOutput defaults to true without a previous config. scanArea and position come only from
     * the new options and are dropped when absent. The rectangle adds size to origin: left 10 and
     * width 100 give right 110, and missing keys count as 0.
     */
    public static ScanConfig fromJson(JSONObject options, ScanConfig oldConfig) {
        ScanConfig config = new ScanConfig();
        config.mode = options.optString("mode", oldConfig != null ? oldConfig.mode : "");
        config.flash = options.optString("flash", oldConfig != null ? oldConfig.flash : null);
        config.needOutput = options.optBoolean("needOutput", oldConfig != null ? oldConfig.needOutput : true);
        config.scanArea = options.optJSONArray("scan_area");
        JSONObject position =  options.optJSONObject("position");
        if (position != null) {
            config.position = new Rect();
            config.position.left = position.optInt("left", 0);
            config.position.top = position.optInt("top", 0);
            config.position.right = config.position.left + position.optInt("width", 0);
            config.position.bottom = config.position.top + position.optInt("height", 0);
        }
        return config;
    }
}
