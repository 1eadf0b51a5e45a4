package com.pelnefen.app.engine.network;

/**
 * An upload: the file sent as the multipart part "name", with the form fields (a JSON object's text).
 */
public class UploadRequest extends NetworkRequest {
    private String filePath;
    private String name;
    /**
     * An empty form by default; the file part is still sent.
     */
    private String formData = "{}";

    public UploadRequest() {
        // Uploads are POST unless the caller sets another method.
        setMethod("POST");
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormData() {
        return formData;
    }

    public void setFormData(String formData) {
        this.formData = formData;
    }
}
