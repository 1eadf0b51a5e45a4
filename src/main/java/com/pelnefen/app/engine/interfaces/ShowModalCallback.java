package com.pelnefen.app.engine.interfaces;

/**
 * The modal's answer, as "true"/"false" strings for confirm and cancel.
 */
public interface ShowModalCallback {
    /**
     * Both are strings, not booleans; compare them with "true".
     */
    void onResult(String confirm, String cancel);
}
