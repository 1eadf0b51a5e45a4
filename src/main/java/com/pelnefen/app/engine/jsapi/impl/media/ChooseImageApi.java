/*
 * Checks the chooseImage arguments and hands them to the container's image picker. count is
 * clamped to 1..100 with a default of 9. sizeType is reduced to one type string, and sourceType to
 * "album", "camera" or a comma-joined pair. Only the first two entries of each array are examined.
 * ImageCallback turns the picked files into virtual paths with sizes and replies {tempFilePaths,
 * tempFiles}.
 */
package com.pelnefen.app.engine.jsapi.impl.media;

import com.pelnefen.app.engine.interfaces.ChooseImageCallback;
import com.pelnefen.app.engine.interfaces.ILetoAppContainer;
import com.pelnefen.app.engine.jsapi.AsyncJsApi;
import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.engine.web.ServiceWebView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseImageApi extends AsyncJsApi {

    public final static String NAME = "chooseImage";

    @Override
    public void invokeService(final ServiceWebView webView, JSONObject data, final int callbackId) {
        int count = data.optInt("count", 9);
        // Out-of-range counts are clamped rather than rejected: 0 becomes 1 and 250 becomes 100.
        count = Math.max(count, 1);
        count = Math.min(count, 100);
        // A missing sizeType asks for both, as ["original", "compressed"] would.
        JSONArray typeJSONArray = data.isNull("sizeType") ? new JSONArray().put("original").put("compressed") : data.optJSONArray("sizeType");
        int typeCount = typeJSONArray.length();
        // Entries after the second are never looked at, so ["original","compressed","x"] is
        // accepted.
        typeCount = typeCount > 2 ? 2 : typeCount;
        String type = null;
        switch (typeCount) {
            case 1:
                String sizeType = typeJSONArray.optString(0);
                // "origin" and "original" are both accepted and passed on unchanged.
                if ("origin".equals(sizeType) || "original".equals(sizeType)) {
                    type = sizeType;
                } else if ("compressed".equals(sizeType)) {
                    type = sizeType;
                } else {
                    callbackFail(webView, callbackId, "fail:chooseImage failed " + "for sizeType", null);
                    return;
                }
                break;
            case 2:
                String type1 = typeJSONArray.optString(0);
                String type2 = typeJSONArray.optString(1);
                // An original/compressed pair in either order is reduced to "compressed". Two
                // equal entries, such as ["compressed","compressed"], fail.
                if (("origin".equals(type1) || "original".equals(type1)) && "compressed".equals(type2)) {
                    type = "compressed";
                } else if (("origin".equals(type2) || "original".equals(type2)) && "compressed".equals(type1)) {
                    type = "compressed";
                } else {
                    callbackFail(webView, callbackId, "fail:chooseImage failed " + "for sizeType", null);
                    return;
                }
                break;
            // An empty array fails.
            case 0:
                callbackFail(webView, callbackId, "fail:chooseImage failed " + "for sizeType", null);
                return;
        }

        // A missing sourceType allows both, as ["album", "camera"] would.
        JSONArray sourceJSONArray = data.isNull("sourceType") ? new JSONArray().put("album").put("camera") : data.optJSONArray("sourceType");
        int sourceCount = sourceJSONArray.length();
        sourceCount = sourceCount > 2 ? 2 : sourceCount;
        String source = null;
        switch (sourceCount) {
            case 1:
                String sourceType = sourceJSONArray.optString(0);
                if ("album".equals(sourceType) || "camera".equals(sourceType)) {
                    source = sourceType;
                } else {
                    callbackFail(webView, callbackId, "fail:chooseImage failed " + "for sourceType", null);
                    return;
                }
                break;
            case 2:
                String source1 = sourceJSONArray.optString(0);
                String source2 = sourceJSONArray.optString(1);
                if ("album".equals(source1) && "camera".equals(source2)) {
                    // The pair keeps the caller's order: ["camera","album"] is passed as
                    // "camera,album".
                    source = source1 + "," + source2;
                } else if ("album".equals(source2) && "camera".equals(source1)) {
                    source = source1 + "," + source2;
                } else {
                    callbackFail(webView, callbackId, "fail:chooseImage failed " + "for sourceType", null);
                    return;
                }
                break;
            case 0:
                callbackFail(webView, callbackId, "fail:chooseImage failed " + "for sourceType", null);
                return;
        }
        // Reached only once both switches have accepted their input; the picked files come back
        // later through ImageCallback.
        ILetoAppContainer container = webView.getInterfaceManager().getLetoAppContainer();
        ImageCallback imageCallback = new ImageCallback(webView, callbackId);
        container.chooseImage(imageCallback, count, type, source, webView.getInterfaceManager().getFileManager().getTempDir());
    }

    /**
     * Holds the view and callbackId so the reply can be sent after the picker returns.
     */
    private class ImageCallback implements ChooseImageCallback {
        ServiceWebView view;
        int callbackId;

        ImageCallback(ServiceWebView view, int callbackId) {
            this.view = view;
            this.callbackId = callbackId;
        }

        @Override
        public void onSuccess(String[] files) {
            Map<String, Object> result = new HashMap<String, Object>();
            JSONArray tempFilePaths = new JSONArray();
            JSONArray tempFiles = new JSONArray();
            int i = 0;
            while (i < files.length) {
                try {
                    // The picker's file paths are turned into virtual paths for JS. Each file's
                    // size is then read by mapping that virtual path back to a real one.
                    String path = view.getInterfaceManager().getFileManager().getVirtualPath(files[i]);
                    // Index i keeps tempFilePaths in the same order as tempFiles.
                    tempFilePaths.put(i, path);
                    JSONObject fileInfo = new JSONObject();
                    fileInfo.put("path", path);
                    fileInfo.put("size", new File(view.getInterfaceManager().getFileManager().getRealPath(path)).length());
                    tempFiles.put(fileInfo);
                    i++;
                } catch (JSONException e) {
                    AppLogger.logException("JsApi", e);
                    callbackFail(view, callbackId);
                }
            }
            result.put("tempFilePaths", tempFilePaths);
            result.put("tempFiles", tempFiles);
            callbackOk(view, callbackId, result);
        }

        @Override
        public void onCancel() {
            // Cancelling the picker replies with a plain fail and no message.
            callbackFail(view, callbackId);
        }
    }
}
