/*
 * Starts an HTTP request for a page and returns its requestTaskId at once; the response arrives
 * later through RequestTaskCallback, which sends it to the page as one success or fail event.
 * invokeService copies the page's options into a NetworkRequest, filling defaults for anything
 * absent, and hands it to NetworkManager with a new callback bound to the calling view.
 */
package com.pelnefen.app.engine.jsapi.transfer;

import android.text.TextUtils;

import com.pelnefen.app.engine.jsapi.SyncJsApi;
import com.pelnefen.app.engine.network.NetworkManager;
import com.pelnefen.app.engine.network.NetworkRequest;
import com.pelnefen.app.engine.network.NetworkResponse;
import com.pelnefen.app.engine.network.RequestTask;
import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.engine.utils.BufferUtil;
import com.pelnefen.app.engine.web.ServiceWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateRequestTask extends SyncJsApi {
    public static final String NAME = "createRequestTask";


    /**
     * Each started request gets its own callback and reporter, so events go back to the view that
     * issued the request.
     */
    private class RequestTaskCallback implements RequestTask.Callback {
        ServiceWebView webView;
        RequestStateReporter reporter;
        RequestTaskCallback(ServiceWebView webView) {
            this.webView = webView;
            this.reporter = new RequestStateReporter();
            this.reporter.setServiceView(webView);
        }

        @Override
        public void onResponse(NetworkResponse response) {
            // A null response sends no event at all.
            if( response != null ) {
                // An empty or null error message means success; anything else is passed to the
                // page as errMsg with state fail.
                if(TextUtils.isEmpty(response.getErrorMsg())) {
                    try {
                        Map<String, Object> retMap = new HashMap<>();
                        // Raw data takes precedence over the text data, and the map is then passed
                        // through BufferUtil.convertBuffers before it is sent.
                        if (response.getRawData() != null) {
                            retMap.put("data", response.getRawData());
                            BufferUtil.convertBuffers(retMap);
                        } else {
                            retMap.put("data", response.getData());
                        }
                        retMap.put("statusCode", response.getStatusCode());
                        Map<String, List<String>> responseHeader = response.getHeaders();
                        if (responseHeader != null) {
                            JSONObject headerObj = new JSONObject();
                            // Each header keeps all its values as a JSON array, e.g. one
                            // content-type value becomes {"content-type": ["text/html"]}.
                            for (Map.Entry<String, List<String>> entry : responseHeader.entrySet()) {
                                headerObj.put(entry.getKey(), new JSONArray(entry.getValue()));
                            }
                            retMap.put("header", headerObj);
                        }
                        retMap.put("requestTaskId", response.getTaskId());
                        retMap.put("state", "success");
                        reporter.setParams(retMap);
                        reporter.invokeEvent();
                    } catch (JSONException e) {
                        AppLogger.logException("JsApi", e);
                        Map<String, Object> errMap = new HashMap<>();
                        errMap.put("requestTaskId", response.getTaskId());
                        errMap.put("state", "fail");
                        errMap.put("errMsg", e.getMessage());
                        reporter.setParams(errMap);
                        reporter.invokeEvent();
                    }
                } else {
                    Map<String, Object> errMap = new HashMap<>();
                    errMap.put("requestTaskId", response.getTaskId());
                    errMap.put("state", "fail");
                    errMap.put("errMsg", response.getErrorMsg());
                    reporter.setParams(errMap);
                    reporter.invokeEvent();
                }
            }
        }
    };

    /**
     * 处理createRequestTask接口
     */
    @Override
    public String invokeService(ServiceWebView view, JSONObject data){
        try {
            if (data.isNull("url")) {
                return result("fail:URL is NULL", null);
            }

            final NetworkRequest requestTask = new NetworkRequest();
            String url = data.getString("url");
            requestTask.setUrl(url);
            // Absent options fall back to GET, empty data, an empty header string and text
            // responses; timeout defaults to 0 and the four flags to false through optInt and
            // optBoolean.
            requestTask.setMethod(data.optString("method", "GET"));
            requestTask.setData(data.optString("data", ""));
            requestTask.setHeader(data.optString("header", ""));
            requestTask.setResponseType(data.optString("responseType", "text"));
            // The extra "method" records this API's own name, not the HTTP method set above.
            requestTask.putExtra("method", getName());
            requestTask.putExtra("dataType", data.optString("dataType", ""));
            requestTask.setAppId(view.getAppId());
            requestTask.setTaskType("0");
            requestTask.setTimeout(data.optInt("timeout"));
            requestTask.setEnableCache(data.optBoolean("enableCache"));
            requestTask.setEnableHttp2(data.optBoolean("enableHttp2"));
            requestTask.setEnableProfile(data.optBoolean("enableProfile"));
            requestTask.setEnableQuic(data.optBoolean("enableQuic"));

            // The id returned by NetworkManager is passed to the page as requestTaskId with result
            // ok, whatever its value.
            int requestId = NetworkManager.getInstance().startRequest(requestTask, new RequestTaskCallback(view));
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("requestTaskId", requestId);
            return result("ok", retMap);
        } catch (JSONException e) {
            AppLogger.logException("JsApi", e);
            return result("fail:" + e.getMessage(), null);
        }
    }
}
