package com.pelnefen.app.extui.lzy.imagepicker.ui;

import android.content.Intent;

import com.pelnefen.app.extui.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The picker's grid of the album's videos, one chosen. Done answers RESULT_OK with it; closing it
 * without a choice answers RESULT_CANCELED with none.
 */
public class VideoGridActivity extends ImageGridActivity {
    /**
     * Lower-case only, since the grid lower-cases each extension before asking.
     */
    private static final List<String> VIDEO_TYPES = Arrays.asList("mp4", "3gp", "mov", "mkv", "webm");

    @Override
    protected boolean accepts(String extension) {
        return VIDEO_TYPES.contains(extension);
    }

    @Override
    protected int resultCode() {
        return RESULT_OK;
    }

    @Override
    protected Intent resultIntent(ArrayList<ImageItem> chosen) {
        // onCreate also calls this for its RESULT_CANCELED answer, so the empty list arrives under
        // this key too.
        return new Intent().putExtra("SELECT_PICKERS", chosen);
    }
}
