/*
 * Runs one request on a pool thread: opens the connection through NetworkManager, writes the UTF-8
 * body when the method may carry one, then fills the response with status, headers and body. Any
 * exception leaves only the error text instead.
 */
package com.pelnefen.app.engine.network;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * One request: sends the body (for methods other than GET and HEAD), answers with the status,
 * headers and body, or with the error.
 */
public class RequestTask implements Runnable {

    public interface Callback {
        void onResponse(NetworkResponse response);
    }

    private final NetworkRequest request;
    private final Callback callback;

    public RequestTask(NetworkRequest request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        NetworkResponse response = new NetworkResponse(request.getTaskId());
        HttpURLConnection conn = null;
        try {
            conn = NetworkManager.open(request);
            String method = conn.getRequestMethod();
            String data = request.getData();
            // getRequestMethod returns the method open upper-cased, so the comparison holds for
            // any case; a null or empty body writes nothing.
            if (!"GET".equals(method) && !"HEAD".equals(method) && data != null && !data.isEmpty()) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(data.getBytes(StandardCharsets.UTF_8));
                }
            }
            // An error status such as 404 is not an exception here: status and error body are
            // returned with no error text.
            response.setStatusCode(conn.getResponseCode());
            response.setHeaders(NetworkManager.headers(conn));
            byte[] body = NetworkManager.readBody(conn);
            if ("arraybuffer".equals(request.getResponseType())) {
                response.setRawData(body);
            } else {
                response.setData(new String(body, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            response.setErrorMsg(NetworkManager.message(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Called after the finally block, so the connection is already closed when the callback
        // runs, once, on the pool thread.
        callback.onResponse(response);
    }
}
