/*
 * Starts a file upload for a page and returns its uploadTaskId at once, then reports progress and
 * the final response as events through UploadTaskCallback. invokeService checks url, filePath and
 * name, maps the page's file path to a real one with the file manager, serialises header and
 * formData to JSON text and passes the UploadRequest to NetworkManager. The callback sends
 * progressUpdate events while sending, then one success or fail event when the response arrives.
 */
package com.pelnefen.app.engine.jsapi.transfer;

import android.text.TextUtils;

import com.pelnefen.app.engine.jsapi.SyncJsApi;
import com.pelnefen.app.engine.network.NetworkManager;
import com.pelnefen.app.engine.network.NetworkResponse;
import com.pelnefen.app.engine.network.UploadRequest;
import com.pelnefen.app.engine.network.UploadTask;
import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.engine.web.ServiceWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateUploadTask extends SyncJsApi {
    public static final String NAME = "createUploadTask";

    /**
     * One callback and reporter are made per upload and bound to the view that started it.
     */
    private class UploadTaskCallback implements UploadTask.Callback {
        ServiceWebView webView;
        UploadStateReporter reporter;

        UploadTaskCallback(ServiceWebView webView) {
            this.webView = webView;
            this.reporter = new UploadStateReporter();
            this.reporter.setServiceView(webView);
        }

        @Override
        public void onProgress(UploadRequest task, int progress, int totalBytesSent, int totalBytesExpectedToSend) {
            AppLogger.d("JsApi", "onUploadProgressUpdate: "+task.getTaskId() + " progress:"+progress + " totalBytesSent:" + totalBytesSent + " totalBytesExpectedToSend:"+totalBytesExpectedToSend);

            Map<String, Object> params = new HashMap<>();
            params.put("uploadTaskId", task.getTaskId());
            params.put("state", "progressUpdate");
            params.put("progress", progress);
            params.put("totalBytesSent", totalBytesSent);
            params.put("totalBytesExpectedToSend", totalBytesExpectedToSend);
            reporter.setParams(params);
            reporter.invokeEvent();
        }

        @Override
        public void onResponse(NetworkResponse response)
        {
            // A null response produces no event; an empty error message counts as success.
            if( response != null ) {
                if(TextUtils.isEmpty(response.getErrorMsg())) {
                    try {
                        Map<String, Object> retMap = new HashMap<>();
                        // Only getData is sent as data; the response is not checked for raw bytes
                        // here.
                        retMap.put("data", response.getData());
                        retMap.put("statusCode", response.getStatusCode());
                        Map<String, List<String>> responseHeader = response.getHeaders();
                        if (responseHeader != null) {
                            JSONObject headerObj = new JSONObject();
                            // All values of a header are kept as a JSON array under its name.
                            for (Map.Entry<String, List<String>> entry : responseHeader.entrySet()) {
                                headerObj.put(entry.getKey(), new JSONArray(entry.getValue()));
                            }
                            retMap.put("header", headerObj);
                        }
                        retMap.put("uploadTaskId", response.getTaskId());
                        retMap.put("state", "success");
                        reporter.setParams(retMap);
                        reporter.invokeEvent();
                    } catch (JSONException e) {
                        AppLogger.logException("JsApi", e);
                        Map<String, Object> retMap = new HashMap<>();
                        retMap.put("uploadTaskId", response.getTaskId());
                        retMap.put("state", "fail");
                        retMap.put("errMsg", e.getMessage());
                        reporter.setParams(retMap);
                        reporter.invokeEvent();
                    }
                }else{
                    Map<String, Object> retMap = new HashMap<>();
                    retMap.put("uploadTaskId", response.getTaskId());
                    retMap.put("state", "fail");
                    retMap.put("errMsg", response.getErrorMsg());
                    reporter.setParams(retMap);
                    reporter.invokeEvent();
                }
            }
        }
    };

    @Override
    public String invokeService(ServiceWebView view, JSONObject data){
        try {
            // A missing url and an empty one are both rejected before any other field is read.
            String url = data.optString("url", "");
            if(TextUtils.isEmpty(url)){
                return result("fail:filePath is null", null);
            }

            String filePath = data.optString("filePath", "");

            if(TextUtils.isEmpty(filePath)){
                return result("fail:filePath is null", null);
            }

            // The path from the page is mapped to a real file path before it is stored in the
            // request.
            filePath = view.getInterfaceManager().getFileManager().getRealPath(filePath);

            // getString throws JSONException when name is absent, which the catch below returns as
            // a fail result; an empty name is rejected separately.
            String name = data.getString("name");

            if(TextUtils.isEmpty(name)){
                return result("fail:name is null", null);
            }
            // header and formData default to empty objects when missing or null; a non-object
            // value makes getJSONObject throw, ending in a fail result.
            JSONObject header = data.isNull("header") ? new JSONObject() : data.getJSONObject("header");
            JSONObject formData = data.isNull("formData") ? new JSONObject() : data.getJSONObject("formData");
            UploadRequest uploadRequest = new UploadRequest();
            uploadRequest.setUrl(url);
            uploadRequest.setFilePath(filePath);
            uploadRequest.setName(name);
            uploadRequest.setHeader(header.toString());
            uploadRequest.setFormData(formData.toString());
            uploadRequest.putExtra("method", getName());
            uploadRequest.setAppId(view.getAppId());
            // Task type "0" and the extra "method" holding this API's name are the same markers
            // createRequestTask sets.
            uploadRequest.setTaskType("0");

            AppLogger.e("JsApi", "handleCreateUploadTask: header:"+header.toString());

            if(TextUtils.isEmpty(filePath)){
                return result("invalid filePath", null);
            }
            // The upload id from NetworkManager is returned with result ok whatever its value.
            int uploadTaskId = NetworkManager.getInstance().startUpload(uploadRequest, new UploadTaskCallback(view));
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("uploadTaskId", uploadTaskId);
            return result("ok", retMap);
        } catch (JSONException e) {
            AppLogger.logException("JsApi", e);
            return result("fail:" + e.getMessage(), null);
        }
    }
}
