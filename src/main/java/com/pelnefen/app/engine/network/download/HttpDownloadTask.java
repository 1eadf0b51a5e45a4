/*
 * Sends one GET from a fresh thread per execute call, with the headers added to its HttpRequest.
 * The callback learns the result on that thread: onTaskSuccess gets a response wrapping the live
 * connection, which is disconnected as soon as the callback returns, so the body has to be read
 * inside it.
 */
package com.pelnefen.app.engine.network.download;

import com.pelnefen.app.engine.network.http.HttpRequest;
import com.pelnefen.app.engine.network.http.HttpResponse;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A GET with the given headers, run on its own thread; a 2xx answer reaches onTaskSuccess (which
 * reads the body), anything else onTaskFailed with the status (-1 when it could not connect).
 */
public class HttpDownloadTask {

    public interface TaskCallback {
        void onTaskSuccess(HttpRequest request, HttpResponse response);

        void onTaskFailed(HttpRequest request, int status);
    }

    private final HttpRequest request;
    private final TaskCallback callback;
    private boolean streaming;

    public HttpDownloadTask(String url, TaskCallback callback) {
        this.request = new HttpRequest(url);
        this.callback = callback;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public void addHeader(String name, String value) {
        request.addHeader(name, value);
    }

    /** Streamed: the body is not buffered but read as it comes. */
    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    /**
     * Each call starts a new thread, so calling it twice sends the same request twice.
     */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    // Streaming turns the HTTP cache off for this connection.
                    conn.setUseCaches(!streaming);
                    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                    int status = conn.getResponseCode();
                    if (status / 100 == 2) {
                        // The connection is still open here; HttpResponse reads from it directly.
                        callback.onTaskSuccess(request, new HttpResponse(conn));
                    } else {
                        callback.onTaskFailed(request, status);
                    }
                } catch (Exception e) {
                    // Any exception reaching here, including one thrown by onTaskSuccess, reports
                    // -1 instead of a status.
                    callback.onTaskFailed(request, -1);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "leto-proxy-get").start();
    }
}
