package com.pelnefen.app.engine.jsapi;

import org.json.JSONObject;

import java.util.Map;

/**
 * An API that pages and the service call by its NAME; registered with the engine.
 */
public abstract class JsApiHandler extends JsApiBase {

    /**
     * The result string a callback carries: errMsg "name:status" plus the given fields.
     */
    protected String makeResult(String status, Map<String, Object> params) {
        // The fields are copied into a new object, so the caller's map is left unchanged.
        JSONObject result = params == null ? new JSONObject() : new JSONObject(params);
        try {
            // Set after the fields, so it replaces any errMsg they carry, e.g. "name:ok".
            result.put("errMsg", getName() + ":" + status);
        } catch (Exception ignored) {
        }
        return result.toString();
    }
}
