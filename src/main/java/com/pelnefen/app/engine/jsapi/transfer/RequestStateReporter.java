package com.pelnefen.app.engine.jsapi.transfer;

import com.pelnefen.app.engine.jsapi.JsApiEvent;

/**
 * A request task's state (success or fail, with its answer) sent to the service.
 */
class RequestStateReporter extends JsApiEvent {
    /**
     * The event name the service receives with each request task state change.
     */
    public static final String NAME = "onRequestTaskStateChange";
}
