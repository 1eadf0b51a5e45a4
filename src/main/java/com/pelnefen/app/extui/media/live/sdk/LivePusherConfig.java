package com.pelnefen.app.extui.media.live.sdk;

import org.json.JSONObject;

/**
 * Options of a live pusher from the page. settings holds every option given so far (later ones
 * win), as the engine reads them: url, enableCamera, enableMic, muted, videoWidth, videoHeight...
 */
public class LivePusherConfig {
    public String url;
    public boolean enableCamera;
    public boolean enableMic;
    public boolean autoPush;
    public JSONObject settings;

    public static LivePusherConfig fromJson(JSONObject json, LivePusherConfig old) {
        LivePusherConfig c = new LivePusherConfig();
        // A new object every time, so the old config's settings are only read.
        c.settings = new JSONObject();
        try {
            if (old != null) {
                for (java.util.Iterator<String> it = old.settings.keys(); it.hasNext(); ) {
                    String k = it.next();
                    c.settings.put(k, old.settings.get(k));
                }
            }
            // Copied after the old keys, so a key given again overwrites its earlier value.
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                c.settings.put(k, json.get(k));
            }
        } catch (Exception ignored) {
        }
        c.url = c.settings.optString("url", "");
        // The camera and the mic are on unless they are set to false.
        c.enableCamera = c.settings.optBoolean("enableCamera", true);
        c.enableMic = c.settings.optBoolean("enableMic", true);
        // "autopush" is checked before "autoPush"; with neither present, the result is false.
        c.autoPush = c.settings.optBoolean("autopush", c.settings.optBoolean("autoPush", false));
        return c;
    }
}
