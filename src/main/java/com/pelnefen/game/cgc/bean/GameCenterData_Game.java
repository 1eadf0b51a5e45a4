package com.pelnefen.game.cgc.bean;

import android.support.annotation.Keep;

/**
 * A game of the game center, as the recent-games list keeps it.
 */
@Keep
public class GameCenterData_Game {
    /**
     * Stored through Gson by CGCUtil, so these field names are the stored keys.
     */
    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
