package com.pelnefen.app.extui.lzy.imagepicker.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * The picker's crop view; its box is a rectangle or a circle.
 */
public class CropImageView extends ImageView {
    /**
     * The crop box shapes for ImagePicker.setStyle; RECTANGLE is the default there.
     */
    public enum Style {
        RECTANGLE, CIRCLE
    }

    public CropImageView(Context context) {
        super(context);
    }
}
