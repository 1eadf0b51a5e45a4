/*
 * Starts a download for a page and answers at once with a downloadTaskId, while the body is
 * written to the temp directory in a later callback. invokeService checks the url, builds a
 * NetworkRequest and hands it to NetworkManager with a DownloadStreamCallback. That callback names
 * the file, copies the stream in chunks and drives a DownloadStateReporter, which sends
 * onDownloadTaskStateChange events with state progressUpdate, success or fail. The reporter keeps
 * one event object bound to the view and refills its params for every report of the task.
 */
package com.pelnefen.app.engine.jsapi.transfer;

import android.text.TextUtils;

import com.pelnefen.app.engine.jsapi.JsApiEvent;
import com.pelnefen.app.engine.jsapi.SyncJsApi;
import com.pelnefen.app.engine.network.DownloadTask;
import com.pelnefen.app.engine.network.NetworkManager;
import com.pelnefen.app.engine.network.NetworkRequest;
import com.pelnefen.app.engine.network.NetworkResponse;
import com.pelnefen.app.engine.utils.AppLogger;
import com.pelnefen.app.engine.web.ServiceWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CreateDownloadTask extends SyncJsApi {
    public static final String NAME = "createDownloadTask";
    /**
     * Turns download milestones into events; reportProgress and reportSuccess retry once with
     * state fail and the exception message if sending throws, while reportFailure only logs.
     */
    private class DownloadStateReporter {
        ServiceWebView webView = null;
        DownloadStateEvent stateEvent = null;
        public DownloadStateReporter(ServiceWebView webView) {
            this.webView = webView;
            stateEvent = new DownloadStateEvent();
            stateEvent.setServiceView(webView);
        }

        public void reportPending(long taskId) {

        }

        /**
         * Send progress message
         * @param progress
         * @param current
         * @param total
         */
        public void reportProgress(long taskId, float progress, long current, long total) {
            Map<String, Object> param = new HashMap<>();
            try {
                param.put("downloadTaskId", taskId);
                param.put("progress", progress);
                param.put("totalBytesWritten", current);
                param.put("totalBytesExpectedToWrite", total);
                // progress is a percentage, not a fraction; the callback passes 0 when total is -1
                // because no length was known.
                param.put("state", "progressUpdate");
                this.stateEvent.setParams(param);
                this.stateEvent.invokeEvent();
            } catch (Exception e) {
                AppLogger.logException("JsApi", e);
                try {
                    param.put("state", "fail");
                    param.put("errMsg", e.getMessage());
                    this.stateEvent.setParams(param);
                    this.stateEvent.invokeEvent();
                } catch (Exception e2) {
                    AppLogger.logException("JsApi", e2);
                }
            }
        }

        /**
         * Send success message
         * @param localPath
         */
        public void reportSuccess(String localPath, long taskId) {
            Map<String, Object> retMap = new HashMap<>();
            try {
                // statusCode is fixed at 200 rather than taken from the response; on the fallback
                // path the map still holds tempFilePath beside state fail.
                retMap.put("statusCode", 200);
                retMap.put("tempFilePath", localPath);
                retMap.put("downloadTaskId", taskId);
                retMap.put("state", "success");
                this.stateEvent.setParams(retMap);
                this.stateEvent.invokeEvent();
            } catch (Exception e) {
                AppLogger.logException("JsApi", e);
                try {
                    retMap.put("downloadTaskId", taskId);
                    retMap.put("state", "fail");
                    retMap.put("errMsg", e.getMessage());
                    this.stateEvent.setParams(retMap);
                    this.stateEvent.invokeEvent();
                } catch (Exception e2) {
                    AppLogger.logException("JsApi", e2);
                }
            }
        }

        /**
         * Send failed message
         */
        public void reportFailure(long taskId) {
            Map<String, Object> param = new HashMap<>();
            try {
                param.put("downloadTaskId", taskId);
                param.put("state", "fail");
                param.put("errMsg", "Download Failed");
                this.stateEvent.setParams(param);
                this.stateEvent.invokeEvent();
            } catch (Exception e) {
                AppLogger.logException("JsApi", e);
            }
        }
    }

    @Override
    public String invokeService(ServiceWebView view, JSONObject data){

        HashMap<String, Object> retMap = new HashMap<>();
        try {
            // isNull is true both for a missing url and a JSON null; an empty string passes this
            // check and is caught by the next one.
            if (data.isNull("url")) {
                return result("fail:URL is NULL", null);
            }

            DownloadStateReporter reporter = new DownloadStateReporter(view);
            String url = data.optString("url");
            if(TextUtils.isEmpty(url)){
                return result("fail:invalid url", null);
            }

            final NetworkRequest requestTask = new NetworkRequest();
            requestTask.setUrl(url);

            // The header is stored as a string; if the page sent an object, optString gives its
            // JSON text.
            if(data.has("header")){
                requestTask.setHeader(data.optString("header"));
            }
            int taskId = NetworkManager.getInstance().startDownload(requestTask, new DownloadStreamCallback(view, requestTask, reporter));
            reporter.reportPending(taskId);
            try {
                retMap.put("downloadTaskId", taskId);
                // A taskId of -1 is answered as a failure, with the id still in the map beside
                // state fail; any other id is reported as started.
                if (-1 == taskId) {
                    retMap.put("state", "fail");
                    return result("fail:taskId = -1", retMap);
                }

                retMap.put("state", "success");
                return result("ok", retMap);
            } catch (Exception e) {
                AppLogger.logException("JsApi", e);
                return result("fail:" + e.getMessage(), null);
            }
        } catch (Exception e) {
            AppLogger.logException("JsApi", e);
            return result("fail:" + e.getMessage(), null);
        }
    }

    class DownloadStateEvent extends JsApiEvent {
        public static final String NAME = "onDownloadTaskStateChange";
    }

    /**
     * Receives the response stream when the download completes and performs the whole write,
     * closing the file stream and the response stream after the last chunk.
     */
    public class DownloadStreamCallback implements DownloadTask.Callback<InputStream> {
         ServiceWebView webView ;
         NetworkRequest request;
         DownloadStateReporter reporter;
        public DownloadStreamCallback(ServiceWebView webView, NetworkRequest requestTask, DownloadStateReporter reporter) {
            this.webView = webView;
            this.request = requestTask;
            this.reporter = reporter;
        }

        @Override
        public void onResponse(NetworkResponse response, InputStream output) {
            // A null stream leaves nothing to read, so only a fail event is sent and no file is
            // created.
            if (output == null) {
                // 网络请求异常
                reporter.reportFailure(this.request.getTaskId());
                return;
            }
            final int BUFFER_SIZE = 1024 * 10;
            // The file name is the current time in milliseconds, and the extension comes from the
            // first content-type value.
            String fileName = System.currentTimeMillis() + "";
            String path = webView.getInterfaceManager().getFileManager().getTempDir();
            List<String> contentTypes = response.getHeaders().get("content-type");
            String ext = "";
            if(contentTypes != null && !contentTypes.isEmpty() && !TextUtils.isEmpty(contentTypes.get(0))){
                String contentType = contentTypes.get(0);
                // Everything after the first slash becomes the extension: "image/png" gives j = 6
                // and ext ".png"; a value with no slash gives j = 0, so the whole value follows
                // the dot.
                int j = contentType.indexOf("/") + 1;
                ext = "." + contentType.substring(j);
                // An extension holding a slash, backslash or NUL is dropped so it cannot add path
                // segments to the file name under the temp directory.
                if (ext.indexOf('/') >= 0 || ext.indexOf('\\') >= 0 || ext.indexOf('\0') >= 0) {
                    ext = "";
                }
            }
            File file = new File(path + fileName + ext);
            List<String> contentLengths = response.getHeaders().get("content-length");
            int length = -1;
            // Only the first content-length value is used; length stays -1 when the header is
            // absent.
            if(contentLengths!=null&&!contentLengths.isEmpty()){
                length = Integer.parseInt(contentLengths.get(0));
            }
            // without a known content length, fall back to the full buffer size
            byte[] buffer = new byte[length > 0 ? Math.min(length, BUFFER_SIZE) : BUFFER_SIZE];
            try {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(file);
                int len = -1;
                int current = 0;
                while ((len = output.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                    current += len;
                    // Progress is sent after every chunk; with length 25000 and current 10240 it
                    // is 10240 * 100 / 25000 = 40 in long arithmetic, which keeps the product from
                    // overflowing int, then widened to the float parameter.
                    this.reporter.reportProgress(this.request.getTaskId(), length > 0 ? (current * 100L) / length : 0, current, length);
                }
                fos.close();
                output.close();
                String tempFilePath = webView.getInterfaceManager().getFileManager().getTempFilePath(file.getAbsolutePath());
                // 如果请求成功，返回请求的数据
                this.reporter.reportSuccess(tempFilePath, this.request.getTaskId());
            } catch (IOException e2) {
                e2.printStackTrace();
                this.reporter.reportFailure(this.request.getTaskId());
            }
        }
    };
}
