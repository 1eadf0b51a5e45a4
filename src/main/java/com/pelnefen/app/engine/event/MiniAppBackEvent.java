package com.pelnefen.app.engine.event;

import org.json.JSONObject;

/**
 * A mini app went back to the one that opened it, with extra data for it.
 */
public class MiniAppBackEvent {
    public String srcAppId;
    public String appId;
    public JSONObject extraData;

    /**
     * extraData is kept as given, so later changes to that object show through.
     */
    public MiniAppBackEvent(String srcAppId, String appId, JSONObject extraData) {
        this.srcAppId = srcAppId;
        this.appId = appId;
        this.extraData = extraData;
    }
}
