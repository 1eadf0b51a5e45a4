package com.pelnefen.app.extui.media.live.sdk.engine;

/**
 * Makes the engine a live pusher drives: FLV over HTTP from the device's capture encoders.
 */
public class LiveEngineFactory {
    public static LiveEngine create() {
        // A new engine on every call, each on the device CaptureDevice.get() returns.
        return new FlvLiveEngine(CaptureDevice.get());
    }
}
