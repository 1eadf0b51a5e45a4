package com.pelnefen.game.base.event;

/**
 * The user signed in again: the game of this app id restarts.
 */
public class LoginRestartEvent {
    public String mAppid;

    public LoginRestartEvent(String appId) {
        this.mAppid = appId;
    }
}
