package com.galrenex.leto.game.base.interfaces;

/**
 * Receives the result of a native API call, as the JSON text that goes back to the script.
 */
public interface IApiCallback {
    void onResult(String result);
}
