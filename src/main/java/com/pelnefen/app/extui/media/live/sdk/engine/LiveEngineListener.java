package com.pelnefen.app.extui.media.live.sdk.engine;

/**
 * Events of a live engine: 10 preview ready, 1001 connected, 1002 pushing, 3004 disconnected,
 * -1307 push failed.
 */
public interface LiveEngineListener {
    /**
     * May be called from the engine's writer thread, not only from the caller's thread.
     */
    void onLiveEngineEvent(int code, String note);
}
