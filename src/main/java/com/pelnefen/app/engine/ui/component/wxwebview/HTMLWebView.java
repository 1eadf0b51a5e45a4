/*
 * Hosts a web page inside a mini app and wires it to the app: page script calls into
 * JsBridgeHandler through the object exposed as "__wxjs_bridge", and the handler sends its init
 * event each time a page finishes loading. executeJs lets any thread run script in the page.
 */
package com.pelnefen.app.engine.ui.component.wxwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnefen.app.engine.AppEngine;
import com.galrenex.leto.game.base.utils.MainHandler;
import com.tencent.smtt.sdk.ValueCallback;

/**
 * A web page shown inside a mini app; its script talks to the app through "__wxjs_bridge"
 * (JsBridgeHandler), and gets the "sys:init" event once loaded.
 */
public class HTMLWebView extends WebView {
    private final JsBridgeHandler handler;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public HTMLWebView(Context context, AppEngine engine) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        handler = new JsBridgeHandler(this);
        handler.setEngine(engine);
        // Script can reach this object only with JavaScript enabled, as set above.
        addJavascriptInterface(new JsBridgeInterface(handler), "__wxjs_bridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                handler.sendInitEvent();
            }
        });
    }

    public void executeJs(final String js, final ValueCallback<String> callback) {
        // WebView calls must happen on the UI thread, so the script is posted there whatever
        // thread calls.
        MainHandler.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Adapts the SDK callback to the platform's; a null callback asks for no result.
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
