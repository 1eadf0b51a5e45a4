package com.pelnefen.app.engine.network;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * One download: a GET whose body the callback reads from the stream, on the task's thread. A
 * failure (bad URL, no connection, an error status) hands it no stream.
 */
public class DownloadTask implements Runnable {

    public interface Callback<T> {
        void onResponse(NetworkResponse response, T output);
    }

    private final NetworkRequest request;
    private final Callback<InputStream> callback;

    public DownloadTask(NetworkRequest request, Callback<InputStream> callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        NetworkResponse response = new NetworkResponse(request.getTaskId());
        HttpURLConnection conn = null;
        InputStream body = null;
        try {
            conn = NetworkManager.open(request);
            response.setStatusCode(conn.getResponseCode());
            response.setHeaders(NetworkManager.headers(conn));
            // Only a 2xx status gets a stream; any other leaves body null, with an error such as
            // "HTTP 404".
            if (conn.getResponseCode() / 100 == 2) {
                body = conn.getInputStream();
            } else {
                response.setErrorMsg("HTTP " + conn.getResponseCode());
            }
        } catch (Exception e) {
            response.setErrorMsg(NetworkManager.message(e));
        }
        // The callback runs exactly once, also on failure, and must finish reading before it
        // returns, since the connection is disconnected right after.
        try {
            callback.onResponse(response, body);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
