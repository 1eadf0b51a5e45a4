/*
 * Fills the screen with one image view and decodes into it the image file of the item at the
 * passed position.
 */
package com.pelnefen.app.hull.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.pelnefen.app.extui.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/**
 * Shows the selected one of the images handed over ("extra_image_items",
 * "selected_image_position").
 */
public class AppPreViewImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        setContentView(imageView);
        ArrayList<ImageItem> items = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        int position = getIntent().getIntExtra("selected_image_position", 0);
        // A missing list or a position at or past its end leaves the view empty; with no position
        // extra, the first item shows.
        if (items != null && position < items.size()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(items.get(position).path));
        }
    }
}
