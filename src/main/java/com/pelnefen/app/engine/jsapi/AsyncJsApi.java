/*
 * Base for asynchronous JS APIs that route each call by web view type and answer later through a
 * numeric callback id. A service view goes to invokeService and a page view goes to invokePage.
 * Both hooks do nothing by default, so a subclass overrides the one it serves. The callbackOk,
 * callbackFail and callbackCancel helpers build a result string and hand it to the view's
 * getWeixinJSCore invokeCallback with the same id. Logging is skipped whenever isDisableLog is
 * true.
 */
package com.pelnefen.app.engine.jsapi;

import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.engine.web.BaseWebView;
import com.pelnefen.app.engine.web.PageWebView;
import com.pelnefen.app.engine.web.ServiceWebView;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 异步API接口类
 */
public abstract class AsyncJsApi extends JsApiHandler {

    /**
     * A view that is neither a ServiceWebView nor a PageWebView falls through both branches, so no
     * hook runs and no callback is ever sent for that id.
     */
    public void invoke(BaseWebView v, JSONObject argv, int callbackId) {

        if (v instanceof ServiceWebView) {
            if (!isDisableLog()) {
                AppLogger.d("JsApi", "==========> invokeAsyncJsApiS:" + getName() + ", params: " + argv.toString());
            }

            invokeService((ServiceWebView) v, argv, callbackId);
        } else if (v instanceof PageWebView) {

            if (!isDisableLog()) {
                AppLogger.d("JsApi", "==========> invokeAsyncJsApiP:" + getName() + ", params: " + argv.toString());
            }

            invokePage((PageWebView) v, argv, callbackId);

        }
    }

    /**
     * The overloads below default the message to "fail" and the params to null, then all delegate
     * to the four-argument form.
     */
    protected void callbackFail(BaseWebView webView, int callbackId) {
        callbackFail(webView, callbackId, "fail", null);
    }

    protected void callbackFail(BaseWebView webView, int callbackId, Map<String, Object> params) {
        callbackFail(webView, callbackId, "fail", params);
    }

    protected void callbackFail(BaseWebView webView, int callbackId, String errMsg) {
        callbackFail(webView, callbackId, errMsg, null);
    }

    protected void callbackFail(BaseWebView webView, int callbackId, String errMsg, Map<String, Object> params) {
        String resultString = makeResult(errMsg, params);

        if (!isDisableLog()) {
            AppLogger.d("JsApi", "<========== invokeCallbackFail: "
                    + getName()
                    + " eventId:"
                    + callbackId
                    + ", result: "
                    + resultString);
        }
        // The callback id must be the one passed to invoke, or the JS side cannot match this
        // result to its pending call.
        webView.getWeixinJSCore().invokeCallback(callbackId, resultString);
    }

    protected void callbackOk(BaseWebView webView, int callbackId) {
        callbackOk(webView, callbackId, (Object) null);
    }

    /**
     * A null value or a Map goes through makeResult with status "ok". A JSONObject is sent as its
     * own toString, so {"a":1} arrives unchanged with no status added. Any other type is sent as
     * the literal "{}".
     */
    protected void callbackOk(BaseWebView webView, int callbackId, Object params) {
        String resultString = "{}";
        if (params == null || params instanceof Map) {
            resultString = makeResult("ok", (Map) params);
        } else if (params instanceof JSONObject) {
            resultString = params.toString();
        }

        if (!isDisableLog()) {
            AppLogger.d("JsApi", "<========== invokeCallbackOk: "
                    + getName()
                    + " eventId:"
                    + callbackId
                    + ", result: "
                    + resultString);
        }

        webView.getWeixinJSCore().invokeCallback(callbackId, resultString);
    }

    /**
     * Unlike the ok and fail helpers, this one writes no log line.
     */
    protected void callbackCancel(BaseWebView webView, int callbackId) {
        webView.getWeixinJSCore().invokeCallback(callbackId, makeResult("cancel", null));
    }

    public void invokeService(ServiceWebView v, JSONObject argv, int callbackId) {
    }

    public void invokePage(PageWebView v, JSONObject argv, int callbackId) {
    }
}
