package com.pelnefen.app.engine.network;

import java.util.List;
import java.util.Map;

/**
 * What a request got: status, headers (names in lower case), the body as text or, for an
 * "arraybuffer" response, as bytes; or the error that stopped it.
 */
public class NetworkResponse {
    private final int taskId;
    /**
     * Stays 0 when the task failed before any status came back.
     */
    private int statusCode;
    /**
     * At most one of data and rawData is set, chosen by the request's responseType.
     */
    private String data;
    private byte[] rawData;
    private Map<String, List<String>> headers;
    /**
     * Set when the task failed; RequestTask still treats a 4xx or 5xx answer as a response, not an
     * error.
     */
    private String errorMsg;

    public NetworkResponse(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getData() {
        return data;
    }

    void setData(String data) {
        this.data = data;
    }

    public byte[] getRawData() {
        return rawData;
    }

    void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
