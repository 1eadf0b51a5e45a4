package com.pelnefen.app.engine.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelnefen.app.engine.AppEngine2;
import com.galrenex.leto.game.base.utils.MainHandler;
import com.tencent.smtt.sdk.ValueCallback;

/**
 * A web view of the running mini app, page or service, with the JS bridge attached.
 */
public abstract class BaseWebView extends WebView {
    protected final AppEngine2 engine;
    private final WeixinJSCore jsCore;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected BaseWebView(Context context, AppEngine2 engine) {
        super(context);
        this.engine = engine;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        jsCore = new WeixinJSCore(this);
        addJavascriptInterface(jsCore, "WeixinJSCore");
    }

    public AppEngine2 getInterfaceManager() {
        return engine;
    }

    public WeixinJSCore getWeixinJSCore() {
        return jsCore;
    }

    /**
     * Runs the script on the UI thread; the callback, if any, gets the script's result.
     */
    public void executeJs(final String js, final ValueCallback<String> callback) {
        MainHandler.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, callback == null ? null : new android.webkit.ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        callback.onReceiveValue(value);
                    }
                });
            }
        });
    }
}
