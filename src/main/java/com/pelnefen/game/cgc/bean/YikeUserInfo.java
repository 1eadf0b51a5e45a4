/*
 * A plain holder with one getter and setter per field and no checks; the strings stay null and
 * both coin balances 0 until set.
 */
package com.pelnefen.game.cgc.bean;

import android.support.annotation.Keep;

/**
 * The signed-in user of the game center: ids, token, name, avatar and two coin balances.
 */
@Keep
public class YikeUserInfo {
    /**
     * Each setter overwrites its field outright; nothing here keeps the fields consistent with
     * each other.
     */
    private String cgc_guid;
    private String token;
    private String avatarUrl;
    private String userName;
    private int gameCoinOne;
    private int gameCoinTwo;

    /**
     * Accessor names follow the field names as they stand, underscore included.
     */
    public String getCgc_guid() {
        return cgc_guid;
    }

    public void setCgc_guid(String cgc_guid) {
        this.cgc_guid = cgc_guid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGameCoinOne() {
        return gameCoinOne;
    }

    public void setGameCoinOne(int gameCoinOne) {
        this.gameCoinOne = gameCoinOne;
    }

    public int getGameCoinTwo() {
        return gameCoinTwo;
    }

    public void setGameCoinTwo(int gameCoinTwo) {
        this.gameCoinTwo = gameCoinTwo;
    }
}
