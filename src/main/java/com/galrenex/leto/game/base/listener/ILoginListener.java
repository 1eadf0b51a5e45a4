package com.galrenex.leto.game.base.listener;

/**
 * How a login the host showed ended.
 */
public interface ILoginListener {
    void onLoginSuccess(String channel, String openId, boolean newUser);

    void onCancel();
}
