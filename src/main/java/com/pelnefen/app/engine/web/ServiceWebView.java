package com.pelnefen.app.engine.web;

import android.content.Context;

import com.pelnefen.app.engine.AppEngine;

import org.json.JSONObject;

/**
 * Runs the app's script (app-service.js of the package); page routes and app events reach it here.
 */
public class ServiceWebView extends BaseWebView {

    ServiceWebView(Context context, AppEngine engine) {
        super(context, engine);
    }

    public void loadService() {
        String base = "file://" + engine.getAppInfo().getAppPath() + "/";
        // The app folder as base URL lets "app-service.js" resolve there; the bridge script comes
        // first so WeixinJSBridge exists before it runs.
        loadDataWithBaseURL(base, "<html><head><script>" + BRIDGE_JS + "</script><script src=\"app-service.js\"></script></head><body></body></html>",
                "text/html", "UTF-8", null);
    }

    public void updatePageConfig(JSONObject pageConfig) {
        // A null config is sent as the script value null.
        getWeixinJSCore().notifySubscribeHandler("onPageConfigUpdate", String.valueOf(pageConfig), 0);
    }

    /**
     * Tells the script which page is now shown, and shows that page's window settings.
     */
    public void onAppRoute(String openType, int pageId, String path) {
        // The page's style is applied before the script hears of the route.
        engine.applyPageStyle(engine.getCurrentPage(), path);
        JSONObject data = new JSONObject();
        try {
            data.put("openType", openType);
            data.put("path", path);
            data.put("webviewId", pageId);
        } catch (Exception ignored) {
        }
        getWeixinJSCore().notifySubscribeHandler("onAppRoute", data.toString(), pageId);
    }

    public void onTabHide() {
        getWeixinJSCore().notifySubscribeHandler("onTabHide", null, 0);
    }
}
