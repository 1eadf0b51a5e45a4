package com.pelnefen.app.engine.jsapi.page.canvas.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A canvas that draws into the bitmap it keeps.
 */
public class BitmapCanvas extends Canvas {
    public final Bitmap bitmap;

    public BitmapCanvas(Bitmap bitmap) {
        super(bitmap);
        // Kept so the drawn pixels can be read back after drawing.
        this.bitmap = bitmap;
    }
}
