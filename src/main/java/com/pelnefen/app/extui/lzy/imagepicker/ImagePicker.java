package com.pelnefen.app.extui.lzy.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.pelnefen.app.extui.lzy.imagepicker.view.CropImageView;

import java.io.File;

/**
 * The image picker's settings (one instance, getInstance()), and where saved images go.
 */
public class ImagePicker {
    /**
     * Created once, when the class loads. Every caller shares these settings, so values set for
     * one screen stay for the next.
     */
    private static final ImagePicker instance = new ImagePicker();
    private boolean multiMode;
    private boolean crop;
    private boolean showCamera;
    /**
     * At most 9 images unless setSelectLimit changes it.
     */
    private int selectLimit = 9;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    /**
     * All four stay 0 until their setters run.
     */
    private int focusWidth, focusHeight, outPutX, outPutY;

    public static ImagePicker getInstance() {
        return instance;
    }

    /** multi-select */
    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    /** crop after picking */
    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    /** offer the camera */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /** most images chosen at once */
    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /** crop box shape */
    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    /** crop box width */
    public void setFocusWidth(int width) {
        focusWidth = width;
    }

    /** crop box height */
    public void setFocusHeight(int height) {
        focusHeight = height;
    }

    /** saved image width */
    public void setOutPutX(int width) {
        outPutX = width;
    }

    /** saved image height */
    public void setOutPutY(int height) {
        outPutY = height;
    }

    /**
     * The photo album folder, ending in "/".
     */
    public static String getSaveDir() {
        // The trailing slash lets callers append a file name directly, e.g. getSaveDir() +
        // "a.jpg".
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/";
    }

    /**
     * Tells the media scanner about a new file so the album shows it.
     */
    public static void scanFile(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
