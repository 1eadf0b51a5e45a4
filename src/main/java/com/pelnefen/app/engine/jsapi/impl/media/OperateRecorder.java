/*
 * Bridges a page's operateRecorder call to the view's recorder: the operationType string selects
 * start, pause, resume or stop, and any other value does nothing. Only start passes a listener, so
 * every recorder result reaches the page through it as an onRecorderStateChange event whose state
 * is error, start, pause, resume or stop. The pause, resume and stop calls return nothing and send
 * no event from this class.
 */
package com.pelnefen.app.engine.jsapi.impl.media;

import com.pelnefen.app.engine.interfaces.IJsApiListener;
import com.pelnefen.app.engine.jsapi.AsyncJsApi;
import com.pelnefen.app.engine.jsapi.JsApiEvent;
import com.pelnefen.app.engine.web.ServiceWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OperateRecorder extends AsyncJsApi {
    public static final String NAME = "operateRecorder";

    @Override
    public void invokeService(final ServiceWebView view, JSONObject data, int callbackId) {
        super.invokeService(view, data, callbackId);
        String operationType = data.optString("operationType");
        // optString yields an empty string when operationType is missing, which matches no case,
        // so the call ends with no recorder action.
        switch(operationType){
            case "start":
                view.getInterfaceManager().getRecorder().startRecord(new IJsApiListener(){

                    @Override
                    public void onFail(String error) {
                        // A failure is sent as its own map with state "error" and the recorder's
                        // message in errMsg.
                        RecorderStateEvent recorderStateEvent = new RecorderStateEvent();
                        Map<String, Object> params = new HashMap<>();
                        params.put("state", "error");
                        params.put("errMsg", error);
                        recorderStateEvent.setServiceView(view);
                        recorderStateEvent.setParams(params).invokeEvent();
                    }

                    @Override
                    public void onSuccess(Map<String, Object> result) {
                        if (result != null) {
                            // A result carrying tempFilePath is treated as the finished recording
                            // and sent as state "stop"; the recorder's own map is reused, so the
                            // page gets tempFilePath plus any other keys it held.
                            if (result.containsKey("tempFilePath")) {
                                RecorderStateEvent recorderStateEvent = new RecorderStateEvent();
                                recorderStateEvent.setServiceView(view);
                                result.put("state", "stop");
                                recorderStateEvent.setParams(result).invokeEvent();
                            } else {
                                RecorderStateEvent recorderStateEvent = new RecorderStateEvent();
                                recorderStateEvent.setServiceView(view);
                                String str = (String) result.get("type");
                                // Otherwise the type key is copied into state, e.g. type "pause"
                                // becomes state "pause"; any other type sends no event.
                                switch (str) {
                                    case "start":
                                    case "pause":
                                    case "resume":
                                        result.put("state", str);
                                        recorderStateEvent.setParams(result).invokeEvent();
                                        break;
                                }
                            }
                        }
                    }
                },view.getInterfaceManager().getFileManager().getTempDir(), data);
                break;
            case "pause":
                view.getInterfaceManager().getRecorder().pauseRecord();
                break;
            case "resume":
                view.getInterfaceManager().getRecorder().resumeRecord();
                break;
            case "stop":
                view.getInterfaceManager().getRecorder().stopRecord();
                break;
        }
    }


    /**
     * Event delivered to the page under the name onRecorderStateChange; a new instance is made for
     * each report and bound to the calling view.
     */
    class RecorderStateEvent extends JsApiEvent {
        public static final String NAME = "onRecorderStateChange";
    }
}
