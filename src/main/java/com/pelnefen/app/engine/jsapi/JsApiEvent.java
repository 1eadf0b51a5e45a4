/*
 * Event pushed from native code to JS. The caller first attaches a target view and an event id,
 * sets the params as JSON, then calls invokeEvent. Each setter returns this, so the calls can be
 * chained.
 */
package com.pelnefen.app.engine.jsapi;

import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.engine.web.BaseWebView;
import com.pelnefen.app.engine.web.ServiceWebView;

import java.util.Map;

import org.json.JSONObject;

public abstract class JsApiEvent extends JsApiBase {
    public static final String TAG = "JsApiEvent";

    private String params;
    private int eventId;
    private BaseWebView webView;

    /**
     * The service view's hashCode serves as the event id. A null view is ignored and leaves any
     * earlier target in place.
     */
    public final JsApiEvent setServiceView(ServiceWebView serviceView) {
        if (serviceView != null) {
            this.webView = serviceView;
            this.eventId = serviceView.hashCode();
        }

        return this;
    }

    public final JsApiEvent setView(BaseWebView serviceView, int eventId) {
        if (serviceView != null) {
            this.webView = serviceView;
            this.eventId = eventId;
        }

        return this;
    }

    public final JsApiEvent setParams(Map params) {
        // A null map becomes "{}"; otherwise the map is serialized through JSONObject.
        this.params = params == null ? "{}" : new JSONObject(params).toString();
        return this;
    }

    /**
     * The log line is always written, regardless of isDisableLog.
     */
    public final boolean invokeEvent() {
        AppLogger.d(TAG, "invokeJsApiEvent:" + getName());

        // Returns false without dispatching when no non-null view was ever set.
        if (webView != null) {
            webView.getWeixinJSCore().dispatchEvent(getName(), params, eventId);
            return true;
        }

        return false;
    }
}
