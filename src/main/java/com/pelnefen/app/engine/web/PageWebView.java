package com.pelnefen.app.engine.web;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnefen.app.engine.AppEngine;
import com.tencent.smtt.sdk.ValueCallback;

import org.json.JSONObject;

/**
 * One page of the mini app: the package's "page path".html file, loaded from the app folder.
 */
public class PageWebView extends BaseWebView {
    public String pagePath;
    private final int index;
    private ValueCallback<Integer> loadCallback;

    PageWebView(Context context, AppEngine engine, int index) {
        super(context, engine);
        this.index = index;
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Injected after every load; the script's "window.WeixinJSBridge||" guard keeps a
                // second run from replacing the existing bridge.
                view.evaluateJavascript(BRIDGE_JS, null);
                // Taken and cleared before calling, so it runs once per loadPage even if more
                // loads finish.
                ValueCallback<Integer> callback = loadCallback;
                loadCallback = null;
                if (callback != null) {
                    callback.onReceiveValue(1);
                }
            }
        });
    }

    public int getIndex() {
        return index;
    }

    /**
     * Loads the page; the callback runs once the page has finished loading.
     */
    public void loadPage(String url, ValueCallback<Integer> callback) {
        int query = url.indexOf('?');
        // The query is kept out of pagePath, so config and tab lookups use the bare path, and put
        // back after ".html": "pages/a?id=1" loads "<app>/pages/a.html?id=1".
        pagePath = query != -1 ? url.substring(0, query) : url;
        loadCallback = callback;
        loadUrl("file://" + engine.getAppInfo().getAppPath() + "/" + pagePath + ".html"
                + (query != -1 ? url.substring(query) : ""));
    }

    /**
     * The page's window settings: the app's window merged with the page's own.
     */
    public JSONObject getPageConfig() {
        return engine.getAppInfo().getWindowInfo().getPageConfig(pagePath);
    }

    public boolean canShare() {
        // True once loadPage has run.
        return pagePath != null;
    }

    public boolean canNavigateBack() {
        return canGoBack();
    }

    public void onPageShow() {
        // The page's index goes as the webview id so the script knows which page.
        getWeixinJSCore().notifySubscribeHandler("onPageShow", null, index);
    }

    public void onPageHide() {
        getWeixinJSCore().notifySubscribeHandler("onPageHide", null, index);
    }
}
