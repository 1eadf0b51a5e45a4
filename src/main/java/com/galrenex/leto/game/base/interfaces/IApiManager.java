package com.galrenex.leto.game.base.interfaces;

/**
 * Runs a container API by name; the callback gets the result.
 */
public interface IApiManager {
    void invoke(String event, String params, IApiCallback callback);
}
