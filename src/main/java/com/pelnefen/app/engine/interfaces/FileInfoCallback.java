package com.pelnefen.app.engine.interfaces;

/**
 * A file's size and digest, or why they could not be had.
 */
public interface FileInfoCallback {
    /**
     * From AppFileSystem, fileDigest is lowercase hex.
     */
    void onSuccess(long fileSize, String fileDigest);

    /**
     * From AppFileSystem, errMsg starts with "fail:".
     */
    void onFail(String errMsg);
}
