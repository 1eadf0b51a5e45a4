/*
 * Builds a fresh config from a page JSON object, taking each key from the JSON when present and
 * otherwise from old. With no old, the defaults are id 0, empty src, no autoplay, video shown and
 * contain.
 */
package com.pelnefen.app.extui.media.live.sdk;

import android.graphics.Rect;

import org.json.JSONObject;

/**
 * Options of a live player from the page: stream URL, autoplay, fit mode and position (dp).
 * Missing keys keep the old config's values.
 */
public class LivePlayerConfig {
    public int livePlayerId;
    public String src;
    public boolean autoplay;
    public boolean showVideo;
    public String objectFit;
    public Rect position;

    public static LivePlayerConfig fromJson(JSONObject json, LivePlayerConfig old) {
        LivePlayerConfig c = new LivePlayerConfig();
        c.livePlayerId = json.optInt("livePlayerId", old != null ? old.livePlayerId : 0);
        c.src = json.optString("src", old != null ? old.src : "");
        c.autoplay = json.optBoolean("autoplay", old != null && old.autoplay);
        c.showVideo = json.optBoolean("showVideo", old == null || old.showVideo);
        c.objectFit = json.optString("objectFit", old != null ? old.objectFit : "contain");
        JSONObject position = json.optJSONObject("position");
        if (position != null) {
            int left = position.optInt("left"), top = position.optInt("top");
            // Width and height become right and bottom: left 10, top 20, width 300 and height 200
            // give Rect(10, 20, 310, 220); missing keys count as 0.
            c.position = new Rect(left, top, left + position.optInt("width"), top + position.optInt("height"));
        } else {
            c.position = old != null ? old.position : new Rect();
        }
        return c;
    }
}
