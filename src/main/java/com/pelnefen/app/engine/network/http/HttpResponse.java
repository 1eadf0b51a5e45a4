package com.pelnefen.app.engine.network.http;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The answer to a forwarded GET: status, headers, the body as a stream.
 */
public class HttpResponse {
    /**
     * A live connection: every getter reads from it, so use them only before it is disconnected.
     */
    private final HttpURLConnection connection;

    public HttpResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    public int getStatus() throws java.io.IOException {
        return connection.getResponseCode();
    }

    /** Where a redirect pointed, or null. */
    public String getLocation() {
        return connection.getHeaderField("Location");
    }

    public String getHeader(String name) {
        return connection.getHeaderField(name);
    }

    /**
     * Throws for an error status; HttpDownloadTask builds this only for 2xx.
     */
    public InputStream getInputStream() throws java.io.IOException {
        return connection.getInputStream();
    }
}
