/*
 * Holds video player settings parsed from JSON, with a nested danmaku item type. fromJson builds a
 * fresh object on every call; for most keys an absent value falls back to the previous config, or
 * to a fixed default when there is none.
 */
package com.pelnefen.app.engine.nativeview;

import android.graphics.Color;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoConfig {
    public String data;
    public String filePath;
    public boolean needEvent;
    public boolean enableDanmu;
    public boolean showDanmuBtn;
    public boolean showCenterPlayBtn;
    public boolean autoplay;
    public boolean muted;
    public boolean loop;
    public boolean pageGesture;
    public boolean showBasicControls;
    public int initialTime;
    public boolean showProgress;
    public boolean showFullScreenBtn;
    public boolean showPlayBtn;
    public boolean live;
    public int direction;
    public String objectFit;
    public String poster;
    public ArrayList<DanmuItem> danmuList;
    public int videoPlayerId;
    public boolean enableProgressGesture;
    public boolean showLiveBtn;
    public static class DanmuItem {
        public CharSequence text;
        public int color;
        public int time;

        /**
         * Returns null for a null object; a missing time is 0, missing text is empty, and a
         * missing or unparsable color string becomes white.
         */
        public static DanmuItem parse(JSONObject data) {
            if (data == null) return null;
            DanmuItem item = new DanmuItem();
            item.time = data.optInt("time", 0);
            item.text = data.optString("text", "");
            String colorString = data.optString("color", "");
            try {
                item.color = Color.parseColor(colorString);
            } catch (Exception ex) {
                item.color = Color.WHITE;
            }
            return item;
        }

        /**
         * A null array gives null rather than an empty list. Entries that are not JSON objects
         * read as null and are skipped, so the list can be shorter than the array.
         */
        public static ArrayList<DanmuItem> parseList(JSONArray array) {
            if (array == null) return null;
            ArrayList<DanmuItem> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); ++i) {
                DanmuItem danmuItem = parse(array.optJSONObject(i));
                if (danmuItem != null) {
                    list.add(danmuItem);
                }
            }
            return list;
        }
    }

    /**
     * options must be non-null. With no previous config, showDanmuBtn, showBasicControls,
     * showProgress, showLiveBtn, live and the play, center-play, full-screen and progress-gesture
     * flags default to true, direction to 90, and filePath, data and poster to empty.
     */
    public static VideoConfig fromJson(JSONObject options, VideoConfig oldConfig) {
        VideoConfig config = new VideoConfig();
        config.filePath = options.optString("filePath", oldConfig != null ? oldConfig.filePath : "");
        config.data = options.optString("data", oldConfig != null ? oldConfig.data : "");
        config.needEvent = options.optBoolean("needEvent", oldConfig != null ? oldConfig.needEvent : false);
        config.enableDanmu = options.optBoolean("enableDanmu", oldConfig != null ? oldConfig.enableDanmu : false);
        config.showDanmuBtn = options.optBoolean("showDanmuBtn", oldConfig != null ? oldConfig.showDanmuBtn : true);
        config.showBasicControls = options.optBoolean("showBasicControls", oldConfig != null ? oldConfig.showBasicControls : true);
        // objectFit is not carried over: an absent key gives an empty string even when updating.
        config.objectFit = options.optString("objectFit");
        config.autoplay = options.optBoolean("autoplay", oldConfig != null ? oldConfig.autoplay : false);
        config.muted = options.optBoolean("muted", oldConfig != null ? oldConfig.muted : false);
        config.loop = options.optBoolean("loop", oldConfig != null ? oldConfig.loop : false);
        config.pageGesture = options.optBoolean("pageGesture", oldConfig != null ? oldConfig.pageGesture : false);
        // initialTime, danmuList and videoPlayerId likewise ignore the previous config, resetting
        // to 0, null and 0 when absent.
        config.initialTime = options.optInt("initialTime", 0);
        config.showProgress = options.optBoolean("showProgress", oldConfig != null ? oldConfig.showProgress : true);
        config.showLiveBtn = options.optBoolean("showLiveBtn", oldConfig != null ? oldConfig.showLiveBtn : true);
        config.live = options.optBoolean("live", oldConfig != null ? oldConfig.live : true);
        config.showPlayBtn = options.optBoolean("showPlayBtn", oldConfig != null ? oldConfig.showPlayBtn : true);
        config.showCenterPlayBtn = options.optBoolean("showCenterPlayBtn", oldConfig != null ? oldConfig.showCenterPlayBtn : true);
        config.showFullScreenBtn = options.optBoolean("showFullScreenBtn", oldConfig != null ? oldConfig.showFullScreenBtn : true);
        config.enableProgressGesture = options.optBoolean("enableProgressGesture", oldConfig != null ? oldConfig.enableProgressGesture : true);
        config.poster = options.optString("poster", oldConfig != null ? oldConfig.poster : "");
        config.direction = options.optInt("direction", oldConfig != null ? oldConfig.direction : 90);
        // A null list here makes NativeVideoView leave its loaded danmaku in place.
        config.danmuList = DanmuItem.parseList(options.optJSONArray("danmuList"));
        config.videoPlayerId = options.optInt("videoPlayerId", 0);

        return config;
    }
}
