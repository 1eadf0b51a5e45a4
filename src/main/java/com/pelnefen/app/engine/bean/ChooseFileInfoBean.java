/*
 * Holds one file's name, path, type and size as a mutable value object; the constructor fills all
 * four fields and each has its own getter and setter. @Keep stops code shrinking from removing or
 * renaming the class.
 */
package com.pelnefen.app.engine.bean;

import android.support.annotation.Keep;

@Keep
public class ChooseFileInfoBean {
    private String mFileName;
    private String mFilePath;
    private long mFileSize;
    private String mFileType;

    /**
     * The parameter order is name, path, type, then size, which differs from the field order, so
     * callers must pass the type string before the size.
     */
    public ChooseFileInfoBean(String fileName, String filePath, String fileType, long fileSize) {
        this.mFileName = fileName;
        this.mFilePath = filePath;
        this.mFileType = fileType;
        this.mFileSize = fileSize;
    }

    public String getFileName() {
        return this.mFileName;
    }

    public String getFilePath() {
        return this.mFilePath;
    }

    public String getFileType() {
        return this.mFileType;
    }

    public long getFileSize() {
        return this.mFileSize;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public void setFileType(String fileType) {
        this.mFileType = fileType;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }
}
