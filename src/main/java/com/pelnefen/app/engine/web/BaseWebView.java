package com.pelnefen.app.engine.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelnefen.app.engine.AppEngine;
import com.galrenex.leto.game.base.utils.MainHandler;
import com.tencent.smtt.sdk.ValueCallback;

/**
 * A web view of the running mini app, page or service, with the JS bridge attached.
 */
public abstract class BaseWebView extends WebView {
    /**
     * WeixinJSBridge, the script side of the bridge: invoke calls an API by name, publish sends an
     * event to the other side, subscribe listens for one.
     */
    static final String BRIDGE_JS = "window.WeixinJSBridge||(function(){var c={},n=0,s={};window.WeixinJSBridge={"
            + "invoke:function(e,p,f){var i=++n;c[i]=f;var r=WeixinJSCore.invokeHandler(e,JSON.stringify(p||{}),i);return r?JSON.parse(r):undefined},"
            + "invokeCallbackHandler:function(i,r){var f=c[i];delete c[i];if(f)f(r)},"
            + "publish:function(e,d,ids){WeixinJSCore.publishHandler(e,JSON.stringify(d||{}),JSON.stringify(ids||[]))},"
            + "subscribe:function(e,f){s[e]=f},"
            + "subscribeHandler:function(e,d,i){var f=s[e];if(f)f(d,i)}};})();";

    protected final AppEngine engine;
    private final WeixinJSCore jsCore;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected BaseWebView(Context context, AppEngine engine) {
        super(context);
        this.engine = engine;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        // The same instance is exposed to script and returned by getWeixinJSCore, so calls
        // answered through it go back to this view.
        jsCore = new WeixinJSCore(this);
        addJavascriptInterface(jsCore, "WeixinJSCore");
    }

    /**
     * Returns the engine given at construction.
     */
    public AppEngine getInterfaceManager() {
        return engine;
    }

    public String getAppId() {
        // Needs a non-null engine.
        return engine.getAppContainer().getAppId();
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
                // The given callback is of another type than evaluateJavascript takes, so it is
                // wrapped; null stays null and no result is delivered.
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
