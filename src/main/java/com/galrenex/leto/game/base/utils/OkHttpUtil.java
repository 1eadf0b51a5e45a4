/*
 * Sends a JSON body by HTTP POST with HttpURLConnection, either synchronously through post or on a
 * new thread named leto-http through postMgcEncodeData. On that thread, any exception from post
 * leads to onFailure with LetoError.NETWORK_ERROR and then onFinish. A good reply goes to
 * onResponse as raw text. Each callback runs on the background thread, so a callback that touches
 * views must move to the UI thread itself.
 */
package com.galrenex.leto.game.base.utils;

import com.galrenex.leto.game.base.bean.LetoError;
import com.galrenex.leto.game.base.http.HttpCallbackDecode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts to the runtime's server on a background thread and hands the reply to a decoding callback.
 */
public class OkHttpUtil {

    /** Posts the JSON body to url; the reply (or the failure) reaches the callback. */
    public static void postMgcEncodeData(final String url, final String body, final HttpCallbackDecode<?> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply;
                try {
                    reply = post(url, body);
                } catch (Exception e) {
                    // String.valueOf keeps a null exception message from reaching the callback as
                    // null; it arrives as the text "null".
                    callback.onFailure(LetoError.NETWORK_ERROR, String.valueOf(e.getMessage()));
                    callback.onFinish();
                    return;
                }
                // On success only onResponse is called here; onFinish is called on the failure
                // path alone.
                callback.onResponse(reply);
            }
        }, "leto-http").start();
    }

    /** The reply body of a JSON post; a status other than 200 throws. */
    public static String post(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten-second limits for connecting and for each read make a stalled server end up in
            // the exception path.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body stream is closed before getResponseCode, which completes the request and
            // waits for the status.
            try (OutputStream out = conn.getOutputStream()) {
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // Any status but 200, including other 2xx codes such as 204, throws with the code and
            // message, e.g. "HTTP 500 Internal Server Error".
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + status + " " + conn.getResponseMessage());
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            return reply.toString("UTF-8");
        } finally {
            // disconnect runs in finally, so the connection is released on the error path as well
            // as on success.
            conn.disconnect();
        }
    }
}
