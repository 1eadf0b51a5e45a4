package com.pelnefen.app.engine.jsapi.transfer;

import com.pelnefen.app.engine.jsapi.JsApiEvent;

/**
 * An upload task's state (progressUpdate, success or fail) sent to the service.
 */
class UploadStateReporter extends JsApiEvent {
    /**
     * The event name the service receives with each upload task state change.
     */
    public static final String NAME = "onUploadTaskStateChange";
}
