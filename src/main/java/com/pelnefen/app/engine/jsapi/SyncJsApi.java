/*
 * Base for synchronous JS APIs, whose result string is returned directly instead of through a
 * callback id. Each call is routed by web view type: a service view goes to invokeService and a
 * page view goes to invokePage. Both hooks return an empty string by default, so a subclass
 * overrides the one it serves. Unless isDisableLog is true, the incoming params and the returned
 * result are both logged.
 */
package com.pelnefen.app.engine.jsapi;

import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.engine.web.BaseWebView;
import com.pelnefen.app.engine.web.PageWebView;
import com.pelnefen.app.engine.web.ServiceWebView;

import org.json.JSONObject;

public abstract class SyncJsApi extends JsApiHandler {
    public String invoke(BaseWebView v, JSONObject argv) {
        // Stays empty when the view matches neither subtype, so the caller gets "" back.
        String result = "";
        if (v instanceof ServiceWebView) {
            if (!isDisableLog()) {
                AppLogger.info("JsApi", "==========> invokeSyncJsApiS:" + getName() + ", params: " + argv.toString());
            }

            result = invokeService((ServiceWebView) v, argv);
        } else if (v instanceof PageWebView) {
            if (!isDisableLog()) {
                AppLogger.info("JsApi", "==========> invokeSyncJsApiP:" + getName() + ", params: " + argv.toString());
            }
            result = invokePage((PageWebView) v, argv);
        }

        // The result is logged under "invokeCallbackOk" whatever status it carries, including for
        // views that matched no branch.
        if (!isDisableLog()) {
            AppLogger.d("JsApi", "<========== invokeCallbackOk: "
                    + getName() + ", result: " + result);
        }

        return result;
    }

    /**
     * Thin wrapper exposing makeResult so that subclasses can build their return strings with a
     * given status.
     */
    protected String result(String status, java.util.Map<String, Object> params) {
        return makeResult(status, params);
    }

    public String invokeService(ServiceWebView v, JSONObject argv) {
        return "";
    }

    public String invokePage(PageWebView v, JSONObject argv) {
        return "";
    }
}
