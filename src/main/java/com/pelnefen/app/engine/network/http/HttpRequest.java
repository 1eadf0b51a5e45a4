package com.pelnefen.app.engine.network.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET the proxy forwards: its URL and headers.
 */
public class HttpRequest {
    private final String url;
    /**
     * Kept in insertion order; names are case-sensitive keys here.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** A header's value, the name in any case; null when absent. */
    public String getHeader(String name) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public void addHeader(String name, String value) {
        // The same name in the same case replaces the value; another case adds a second entry, and
        // getHeader returns the earlier one.
        headers.put(name, value);
    }

    @Override
    public String toString() {
        return "GET " + url + " " + headers;
    }
}
