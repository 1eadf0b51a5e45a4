/*
 * Checks the chooseVideo arguments: maxDuration must be 1..60 (default 60), sourceType is joined
 * into a lower-case comma-separated string, and compressed defaults to false. It then calls the
 * container's chooseVideo with the temp dir and a VideoCallback. The callback replies with the
 * video's path, duration, size, height and width, or fails with "fail:" plus the picker's message.
 */
package com.pelnefen.app.engine.jsapi.impl.media;

import com.pelnefen.app.engine.interfaces.ChooseVideoCallback;
import com.pelnefen.app.engine.jsapi.AsyncJsApi;
import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.engine.web.ServiceWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseVideoApi extends AsyncJsApi {

    public final static String NAME = "chooseVideo";

    @Override
    public void invokeService(final ServiceWebView webView, JSONObject data, final int callbackId) {
        try {
            int duration = data.optInt("maxDuration", 60);
            // Out-of-range durations are rejected rather than clamped: 0 and 61 both fail.
            if (duration > 60 || duration < 1) {
                callbackFail(webView, callbackId, "fail:chooseVideo failed for bad parameter: " + " maxDuration");
                return;
            }
            // A missing sourceType allows both, as ["album", "camera"] would.
            JSONArray sourceArray = data.isNull("sourceType") ? new JSONArray().put("album").put("camera") : data.optJSONArray("sourceType");
            String sourceList = "";
            // For example, ["Album","camera"] builds "Album,camera,", which is lower-cased and
            // then loses its trailing comma to give "album,camera".
            for (int i = 0; i < sourceArray.length(); i++) {
                sourceList = sourceList + sourceArray.getString(i) + ",";
            }
            sourceList = sourceList.toLowerCase();
            if (sourceList.length() > 0) {
                sourceList = sourceList.substring(0, sourceList.length() - 1);
            }
            // The check searches the joined string for either word, so the whole list is passed on
            // as long as one of them appears anywhere in it.
            if (!sourceList.contains("album") && !sourceList.contains("camera")) {
                callbackFail(webView, callbackId, "fail:chooseVideo failed for bad parameter: " + "sourceType");
                return;
            } else {
                boolean compressed = data.optBoolean("compressed", false);
                String tempDir = webView.getInterfaceManager().getFileManager().getTempDir();
                webView.getInterfaceManager().getLetoAppContainer().chooseVideo(new VideoCallback(webView, callbackId), sourceList, duration, compressed, tempDir);
            }
        } catch (JSONException e) {
            AppLogger.logException("JsApi", e);
            callbackFail(webView, callbackId, "fail:" + e.getMessage());
        }
    }

    /**
     * Carries the view and callbackId so the picker's result can be answered after invokeService
     * has returned.
     */
    class VideoCallback implements ChooseVideoCallback {

        ServiceWebView view;
        int callbackId;

        VideoCallback(ServiceWebView view, int callbackId) {
            this.view = view;
            this.callbackId = callbackId;
        }

        @Override
        public void onFail(String errMsg) {
            // The picker's message is prefixed with "fail:".
            callbackFail(view, callbackId, "fail:" + errMsg);
        }

        @Override
        public void onSuccess(String tempFilePath, int duration, long size, int height, int width) {
            Map<String, Object> result = new HashMap<String, Object>();
            try {
                result.put("tempFilePath", tempFilePath);
                result.put("duration", duration);
                result.put("size", size);
                result.put("height", height);
                result.put("width", width);
                callbackOk(view, callbackId, result);
            } catch (Exception e) {
                AppLogger.logException("JsApi", e);
            }
        }
    }
}
