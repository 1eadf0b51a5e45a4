/*
 * Carries what a mini app asks for in one request; the tasks read URL, method, body, header text,
 * response type and timeout from it. Defaults make a bare request a GET with no body, no extra
 * headers and a text response. The task id stays 0 until NetworkManager assigns it on start, and
 * the tasks copy it into their response.
 */
package com.pelnefen.app.engine.network;

import java.util.HashMap;
import java.util.Map;

/**
 * A request a mini app starts: URL, method, body, headers (a JSON object's text) and its options;
 * NetworkManager gives it its task id.
 */
public class NetworkRequest {
    /**
     * Set only from this package, by NetworkManager when the request starts; every response built
     * for this request uses it.
     */
    private int taskId;
    private String url;
    /**
     * Upper-cased when the connection is opened, so any case works.
     */
    private String method = "GET";
    private String data = "";
    /**
     * Text of a JSON object mapping header names to values; empty or null sends no extra headers.
     */
    private String header = "";
    /**
     * "arraybuffer" makes RequestTask return bytes instead of UTF-8 text.
     */
    private String responseType = "text";
    private String appId;
    private String taskType;
    private int timeout;
    private boolean enableCache;
    private boolean enableHttp2;
    private boolean enableProfile;
    private boolean enableQuic;
    /**
     * Free-form values keyed by name; getExtra gives null for a key never put.
     */
    private final Map<String, Object> extras = new HashMap<>();

    public int getTaskId() {
        return taskId;
    }

    void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /** Milliseconds; 0 or less leaves the default. */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public void setEnableHttp2(boolean enableHttp2) {
        this.enableHttp2 = enableHttp2;
    }

    public void setEnableProfile(boolean enableProfile) {
        this.enableProfile = enableProfile;
    }

    public void setEnableQuic(boolean enableQuic) {
        this.enableQuic = enableQuic;
    }
}
