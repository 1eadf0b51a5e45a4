package com.galrenex.leto.game.base.be.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One ad slot of one platform, as the ad config (assets/leto_ad_config.json) lists it: the
 * platform, the ad type, the platform's app id, name and token, and the slot's position id.
 */
@Keep
public class AdConfig {
    private String platform;
    private String type;
    private String app_id;
    @SerializedName("app_name")
    private String appName;
    private String app_token;
    private String pos_id;
    @SerializedName("self_render")
    private boolean selfRender;
    /**
     * transient, so Gson neither reads nor writes it: it is false after the config is read.
     */
    private transient boolean videoPlayEnd;

    public String getPlatform() {
        return platform;
    }

    public String getType() {
        return type;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getAppName() {
        return appName;
    }

    public String getApp_token() {
        return app_token;
    }

    public String getPos_id() {
        return pos_id;
    }

    public boolean isSelfRender() {
        return selfRender;
    }

    public boolean isVideoPlayEnd() {
        return videoPlayEnd;
    }

    public void setVideoPlayEnd(boolean videoPlayEnd) {
        this.videoPlayEnd = videoPlayEnd;
    }
}
