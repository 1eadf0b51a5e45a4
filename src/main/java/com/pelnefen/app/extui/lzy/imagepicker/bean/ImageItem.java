package com.pelnefen.app.extui.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * A picked image or video: its file path.
 */
public class ImageItem implements Serializable {
    /**
     * An absolute path as the grid sets it. Serializable, so a list of these can travel as an
     * Intent extra.
     */
    public String path;
}
