/*
 * Mutable record of a file's path, creation time and size, filled through setters; @Keep stops
 * code shrinking from removing or renaming it.
 */
package com.pelnefen.app.engine.bean;

import android.support.annotation.Keep;

@Keep
public class SavedFileInfoBean {
    /**
     * There is no constructor, so unset fields stay 0 or null.
     */
    private long mCreateTime;
    private String mFilePath;
    private long mSize;

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public String getFilePath() {
        return this.mFilePath;
    }

    public long getCreateTime() {
        return this.mCreateTime;
    }

    public long getSize() {
        return this.mSize;
    }
}
