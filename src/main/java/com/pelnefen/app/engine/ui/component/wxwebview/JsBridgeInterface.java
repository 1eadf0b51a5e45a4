/*
 * Exposes two methods to page script through the web view's JavaScript interface and forwards each
 * string unchanged to a listener, which JsBridgeHandler implements. A null listener makes both
 * calls do nothing.
 */
package com.pelnefen.app.engine.ui.component.wxwebview;

import android.webkit.JavascriptInterface;

public class JsBridgeInterface {

    public interface MessageListener {
        void onReady(String message);
        void onSetResult(String message);
    }

    private MessageListener listener;

    JsBridgeInterface(MessageListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onReadyMessage(String message) {
        if(this.listener!=null) {
            listener.onReady(message);
        }
    }

    @JavascriptInterface
    public void onSetResultMessage(String message) {
        if(this.listener!=null) {
            listener.onSetResult(message);
        }
    }
}
