/*
 * Uploads one file as multipart/form-data: the form fields and the file part's header are built in
 * memory, the file is streamed from disk, and a closing boundary ends the body. Since the full
 * length is known before connecting, the body goes out in fixed-length streaming mode. Progress
 * follows each chunk of file bytes, then onResponse runs once with status, headers and text body,
 * or with the error, all on the pool thread.
 */
package com.pelnefen.app.engine.network;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.UUID;

/**
 * One upload: a multipart/form-data POST of the form fields and the file, with progress as the
 * file's bytes go out, then the server's answer.
 */
public class UploadTask implements Runnable {

    public interface Callback {
        void onProgress(UploadRequest task, int progress, int totalBytesSent, int totalBytesExpectedToSend);

        void onResponse(NetworkResponse response);
    }

    private final UploadRequest request;
    private final Callback callback;

    public UploadTask(UploadRequest request, Callback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        NetworkResponse response = new NetworkResponse(request.getTaskId());
        HttpURLConnection conn = null;
        try {
            File file = new File(request.getFilePath());
            // A missing path or a directory fails here, before any connection, and reaches
            // onResponse as error text.
            if (!file.isFile()) {
                throw new java.io.FileNotFoundException(request.getFilePath());
            }
            // A random UUID without dashes makes the boundary unlikely to occur inside the fields
            // or the file.
            String boundary = "----leto" + UUID.randomUUID().toString().replace("-", "");
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            // Null or empty form data counts as an empty object; text that is not a JSON object
            // throws and ends the upload with an error.
            JSONObject form = new JSONObject(request.getFormData() == null || request.getFormData().isEmpty() ? "{}" : request.getFormData());
            for (Iterator<String> it = form.keys(); it.hasNext(); ) {
                String key = it.next();
                write(head, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
                        + form.optString(key) + "\r\n");
            }
            // The file part comes last, so only its content sits between head and tail.
            write(head, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + request.getName()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            // The leading CRLF ends the file content before the final boundary.
            byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            long total = file.length();

            conn = NetworkManager.open(request);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The declared length must equal the bytes written, head plus file plus tail, so the
            // file must not change size while it is sent.
            conn.setFixedLengthStreamingMode(head.size() + total + tail.length);
            try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
                head.writeTo(out);
                byte[] buffer = new byte[8192];
                long sent = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    // Integer percentage: 8192 of 20000 bytes gives 819200 / 20000 = 40; an empty
                    // file never enters the loop, so there is no division by zero.
                    callback.onProgress(request, (int) (sent * 100 / total), (int) sent, (int) total);
                }
                out.write(tail);
            }
            response.setStatusCode(conn.getResponseCode());
            response.setHeaders(NetworkManager.headers(conn));
            // Always read as UTF-8 text, whatever the response type.
            response.setData(new String(NetworkManager.readBody(conn), StandardCharsets.UTF_8));
        } catch (Exception e) {
            response.setErrorMsg(NetworkManager.message(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        callback.onResponse(response);
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
    }
}
