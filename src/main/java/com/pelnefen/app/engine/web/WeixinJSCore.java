package com.pelnefen.app.engine.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.pelnefen.app.engine.AppEngine;
import com.pelnefen.app.engine.jsapi.AsyncJsApi;
import com.pelnefen.app.engine.jsapi.JsApiHandler;
import com.pelnefen.app.engine.jsapi.SyncJsApi;
import com.pelnefen.app.engine.utils.AppLogger;
import com.galrenex.leto.game.base.interfaces.IApiCallback;
import com.galrenex.leto.game.base.interfaces.IApiManager;

import org.json.JSONObject;

/**
 * The bridge object a page or the service sees as "WeixinJSCore": calls by name come in through
 * invokeHandler, results and events go back into the same web view as script.
 */
public class WeixinJSCore {
    private static final String TAG = "WeixinJSCore";
    private final BaseWebView webView;

    WeixinJSCore(BaseWebView webView) {
        this.webView = webView;
    }

    /**
     * A registered sync API answers with its result; an async one later through invokeCallback.
     * Names no engine API holds go to the container's API modules; a name nobody holds fails.
     */
    @JavascriptInterface
    public String invokeHandler(final String event, String paramsString, final int callbackId) {
        JSONObject params;
        try {
            // Empty or null params become {}; unparseable ones fail through the callback.
            params = TextUtils.isEmpty(paramsString) ? new JSONObject() : new JSONObject(paramsString);
        } catch (Exception e) {
            invokeCallback(callbackId, "{\"errMsg\":\"" + event + ":fail invalid params\"}");
            // "" makes the script's invoke return undefined.
            return "";
        }
        AppEngine engine = webView.getInterfaceManager();
        JsApiHandler api = engine == null ? null : engine.getJsApi(event);
        if (api instanceof SyncJsApi) {
            // Returned straight to the script, which reads it with JSON.parse, so it must be JSON
            // text or empty.
            return ((SyncJsApi) api).invoke(webView, params);
        }
        if (api instanceof AsyncJsApi) {
            ((AsyncJsApi) api).invoke(webView, params, callbackId);
            return "";
        }
        // Reached only when no engine API holds the name, so engine APIs take precedence over the
        // container's modules.
        IApiManager apiManager = engine == null ? null : engine.getAppContainer().getApiManager();
        if (apiManager != null) {
            apiManager.invoke(event, params.toString(), new IApiCallback() {
                @Override
                public void onResult(String result) {
                    invokeCallback(callbackId, result);
                }
            });
        } else {
            invokeCallback(callbackId, "{\"errMsg\":\"" + event + ":fail not supported\"}");
        }
        return "";
    }

    /**
     * A page publishes a custom event to the service, and the service to pages.
     */
    @JavascriptInterface
    public void publishHandler(String event, String data, String webviewIds) {
        AppEngine engine = webView.getInterfaceManager();
        if (engine == null) {
            return;
        }
        // From a page the event goes to the service with the page's index as id; webviewIds is not
        // used.
        if (webView instanceof PageWebView) {
            engine.getAppService().getWeixinJSCore().notifySubscribeHandler(event, data, ((PageWebView) webView).getIndex());
        } else {
            WebViewManager manager = engine.getWebViewFactory();
            // e.g. "[2, 5]" gives "2" and "5"; each id must be an integer, and ids with no page
            // are skipped.
            for (String id : webviewIds.replaceAll("[\\[\\]\\s]", "").split(",")) {
                if (!id.isEmpty()) {
                    PageWebView page = manager.getPageWebView(Integer.parseInt(id));
                    if (page != null) {
                        page.getWeixinJSCore().notifySubscribeHandler(event, data, 0);
                    }
                }
            }
        }
    }

    public void invokeCallback(int callbackId, String result) {
        // result is put into the script as is, so it must be a script value, normally JSON.
        webView.executeJs("WeixinJSBridge.invokeCallbackHandler(" + callbackId + "," + result + ")", null);
    }

    public void dispatchEvent(String event, String params, int eventId) {
        notifySubscribeHandler(event, params, eventId);
    }

    public void notifySubscribeHandler(String event, String data, int webviewId) {
        AppLogger.d(TAG, "subscribeHandler " + event);
        // The event is quoted as a script string; data is inserted raw, and empty or null data
        // becomes {}.
        webView.executeJs("WeixinJSBridge.subscribeHandler(" + JSONObject.quote(event) + ","
                + (TextUtils.isEmpty(data) ? "{}" : data) + "," + webviewId + ")", null);
    }
}
