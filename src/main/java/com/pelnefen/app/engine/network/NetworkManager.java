/*
 * Hands each request, upload or download to a shared cached thread pool after stamping it with the
 * next task id. RequestTask, UploadTask and DownloadTask all open their connection through open,
 * read response headers through headers, and turn any exception into error text through message;
 * RequestTask and UploadTask also read the body through readBody. The id is set before the task is
 * queued, so the response the task builds carries the same number the caller got back.
 */
package com.pelnefen.app.engine.network;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a mini app's request, upload and download tasks on worker threads; each gets a task id,
 * which its answers carry.
 */
public class NetworkManager {
    private static final NetworkManager instance = new NetworkManager();
    private static final int DEFAULT_TIMEOUT = 60000;

    /**
     * Ids start at 1 and come from getAndIncrement, so starts on different threads still get
     * distinct ids.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);
    /**
     * A cached pool reuses idle threads and creates new ones when none is free, so tasks run in
     * parallel with no fixed cap.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static NetworkManager getInstance() {
        return instance;
    }

    public int startRequest(NetworkRequest request, RequestTask.Callback callback) {
        request.setTaskId(nextId.getAndIncrement());
        executor.execute(new RequestTask(request, callback));
        return request.getTaskId();
    }

    public int startUpload(UploadRequest request, UploadTask.Callback callback) {
        request.setTaskId(nextId.getAndIncrement());
        executor.execute(new UploadTask(request, callback));
        return request.getTaskId();
    }

    public int startDownload(NetworkRequest request, DownloadTask.Callback<InputStream> callback) {
        request.setTaskId(nextId.getAndIncrement());
        executor.execute(new DownloadTask(request, callback));
        return request.getTaskId();
    }

    /** A connection with the request's method, timeout and headers. */
    static HttpURLConnection open(NetworkRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        // A timeout of 0 or less falls back to 60000 ms; the same value bounds both connecting and
        // each read.
        int timeout = request.getTimeout() > 0 ? request.getTimeout() : DEFAULT_TIMEOUT;
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        // Locale.US keeps upper-casing independent of the device language, so "post" becomes
        // "POST".
        conn.setRequestMethod(request.getMethod().toUpperCase(Locale.US));
        if (!TextUtils.isEmpty(request.getHeader())) {
            try {
                JSONObject header = new JSONObject(request.getHeader());
                for (Iterator<String> it = header.keys(); it.hasNext(); ) {
                    String name = it.next();
                    conn.setRequestProperty(name, header.optString(name));
                }
            } catch (Exception e) {
                // Header text that is not a JSON object becomes an IOException, which each task
                // records as the response's error message.
                throw new IOException("bad header: " + request.getHeader());
            }
        }
        return conn;
    }

    /** The response's headers, names in lower case. */
    static Map<String, List<String>> headers(HttpURLConnection conn) {
        Map<String, List<String>> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
            // The status line shows up under a null key and is left out.
            if (entry.getKey() != null) {
                headers.put(entry.getKey().toLowerCase(Locale.US), new ArrayList<>(entry.getValue()));
            }
        }
        return headers;
    }

    /** The body, from the error stream for an error status. */
    static byte[] readBody(HttpURLConnection conn) throws IOException {
        // For a status of 400 or more the error stream is read; when that stream is null the body
        // comes back as an empty array.
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }

    /**
     * Gives, for example, "SocketTimeoutException: timeout", or just the class name when the
     * exception has no message.
     */
    static String message(Exception e) {
        return e.getClass().getSimpleName() + (e.getMessage() != null ? ": " + e.getMessage() : "");
    }
}
