/*
 * Handles messages that page script sends through the JavaScript interface and writes replies back
 * into the same web view. onReady answers the dispatch signal by asking the page to fetch its
 * queue. The page then calls onSetResult with the queued messages, which are decoded, checked
 * against a SHA key and passed one by one to handleMessage and dispatchMethod. Replies go through
 * sendCallback or sendEvent into postToWeb, which wraps each message with its own SHA key.
 * invokeMiniProgramAPI calls are forwarded to the engine's service web view, so setEngine must be
 * called before such a call arrives.
 */
package com.pelnefen.app.engine.ui.component.wxwebview;

import com.pelnefen.app.engine.AppEngine;
import com.pelnefen.app.engine.utils.AppLogger;
import com.galrenex.leto.game.base.utils.NetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsBridgeHandler implements JsBridgeInterface.MessageListener {

    public final static String TAG = "JsBridgeHandler";

    /**
     * Web view the messages come from; every reply and continue call is executed in it.
     */
    private HTMLWebView webView;
    /**
     * Set through setEngine, not the constructor; only sendToAppService reads it.
     */
    private AppEngine engine;

    public JsBridgeHandler(HTMLWebView webView ) {
        this.webView = webView;
    }

    @Override
    public void onReady(String message) {

        try {

            // Only this exact text triggers the fetch, and any other message is ignored. The fetch
            // script leads the page to call back into onSetResult.
            if (message.equals("weixin://dispatch_message/")) {
                webView.executeJs("WeixinJSBridge._fetchQueue();", null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSetResult(String message) {

        // Input has the form prefix, event id, '&', encoded payload. Anything without the prefix
        // is dropped with no reply.
        if(!message.startsWith("weixin://private/setresult/")) return;

        String objMessage;
        try {

            // Example: '.../setresult/SCENE_FETCHQUEUE&abc' gives params ['SCENE_FETCHQUEUE',
            // 'abc']. A missing '&' leaves one element, so params[1] throws and the catch below
            // logs and returns.
            String[] params = message.substring("weixin://private/setresult/".length()).split("&");

            String eventId = params[0];
            String encodedString = params[1];

            String decodedString = MessageCodec.decode(encodedString);
            // Results for any other event id, and a 'dummy' payload, carry nothing to handle. The
            // page is told to continue without any message being dispatched.
            if(!eventId.equals("SCENE_FETCHQUEUE")) {
                webView.executeJs("WeixinJSBridge._continueSetResult()", null);
                return;
            }

            if(decodedString.equals("dummy")) {
                webView.executeJs("WeixinJSBridge._continueSetResult()", null);
                return;
            }

            // Slashes are swapped for a marker before parsing and restored after. The extracted
            // text then keeps plain '/' instead of the '\/' that org.json writes when it turns a
            // value back into text, because the hash below must match the sender's text exactly.
            JSONObject objString = new JSONObject(decodedString.replace("/", "_SLASH_ESCAPE_"));
            objMessage = objString.optString("__json_message").replace("_SLASH_ESCAPE_", "/");

            // The payload is parsed a second time, unchanged, only to read __sha_key. A mismatch
            // throws into the catch, which logs and returns before any message runs.
            String shaKeyCalc = MessageCodec.calcSha(objMessage);
            JSONObject objAll = new JSONObject(decodedString);
            String shaKeyPass = objAll.optString("__sha_key");

            if(!shaKeyCalc.equals(shaKeyPass)) {
                throw new RuntimeException("SHA not match. pass: " + shaKeyPass + ", calc: " + shaKeyCalc);
            }

        } catch (Exception e) {
            AppLogger.logError(TAG, e);
            return;
        }

        try {

            // objMessage is a JSON array of message strings. A failure on one element stops the
            // remaining ones, but the continue call below still runs.
            JSONArray jsonArray = new JSONArray(objMessage);
            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                handleMessage((String) jsonArray.get(i));
            }

        } catch (Exception e) {
            AppLogger.logError(TAG, e);
        }

        // Runs after handling whether or not handling threw.
        webView.executeJs("WeixinJSBridge._continueSetResult()", null);


    }

    /**
     * Only messages whose __msg_type is 'call' are dispatched; other types are ignored. optString
     * yields "" for a missing func, which falls to the unhandled branch of dispatchMethod.
     */
    private void handleMessage(String message) throws Exception {

        JSONObject objMessage = new JSONObject(message);
        String type = objMessage.optString("__msg_type");
        if(type.equals("call")) {
            String method = objMessage.optString("func");
            JSONObject params = objMessage.optJSONObject("params");
            String callbackId = objMessage.optString("__callback_id");

            dispatchMethod(method, params, callbackId);
        }

    }

    /**
     * Three method names are answered locally with an errMsg 'name:ok' callback.
     * invokeMiniProgramAPI is forwarded without a callback from here, and unknown names are only
     * logged, so the page gets no reply for them.
     */
    private void dispatchMethod(String method, JSONObject params, String callbackId) throws Exception {

        AppLogger.logInfo("HTML_WEBVIEW_INVOKE", "METHOD: " + method + ", PARAMS: " + params + ", CALLBACKID: " + callbackId);

        if(method.equals("preVerifyJSAPI")) {
            sendCallback(method, new JSONObject(), callbackId);
        } else if(method.equals("getNetworkType")) {
            JSONObject data = new JSONObject();
            data.put("networkType", NetUtil.getNetworkType(webView.getContext()));
            sendCallback(method, data, callbackId);
        } else if(method.equals("log")) {
            AppLogger.logInfo("HTML_WEBVIEW_LOG", params.optString("msg"));
            sendCallback(method, new JSONObject(), callbackId);
        } else if (method.equals("invokeMiniProgramAPI")) {
            sendToAppService(params, callbackId);
        } else {
            AppLogger.logInfo("HTML_WEBVIEW_UNHANDLED", "METHOD: " + method);
        }
    }

    private void sendToAppService(JSONObject params, String callbackId) throws Exception {
        // The JSON text of params is spliced in as the second argument of the script call, which
        // runs in the service web view rather than this one.
        engine.getWebViewFactory().getServiceWebView().executeJs("WeixinJSBridge.subscribeHandler(\"onWebInvokeAppService\", " + params + ")", null);
    }

    /**
     * errMsg is added to data in place, so the caller's object changes. For 'getNetworkType' the
     * value is 'getNetworkType:ok'.
     */
    private void sendCallback(String method, JSONObject data, String callbackId) throws Exception {

        data.put("errMsg", method + ":ok");

        JSONObject message = new JSONObject();
        message.put("__callback_id", callbackId);
        message.put("__params", data);
        message.put("__msg_type", "callback");

        postToWeb(message);

    }

    /**
     * Pushes an event with no callback id, for example sys:init from sendInitEvent.
     */
    public void sendEvent(String event, JSONObject data) throws Exception {

        JSONObject message = new JSONObject();
        message.put("__msg_type", "event");
        message.put("__event_id", event);
        message.put("__params", data);

        postToWeb(message);

    }

    private void postToWeb(JSONObject message) throws Exception {

        // The hash is taken over the message text with org.json's '\/' escapes turned back into
        // '/', matching the slash handling in onSetResult. The wrapped message itself is sent with
        // normal escaping.
        String messageSha = MessageCodec.calcSha(message.toString().replace("\\/", "/"));

        JSONObject wrappedMessage = new JSONObject();

        wrappedMessage.put("__json_message", message);
        wrappedMessage.put("__sha_key", messageSha);

        // The wrapper's JSON text is inserted directly into the script as an object literal
        // argument.
        webView.executeJs("WeixinJSBridge._handleMessageFromWeixin("+wrappedMessage+");",null);

    }

    /**
     * Sends the init event with empty params; any JSON error is only printed.
     */
    public void sendInitEvent() {
        try {
            this.sendEvent("sys:init", new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEngine(AppEngine engine) {
        this.engine = engine;
    }

    public AppEngine getEngine() {
        return engine;
    }
}
