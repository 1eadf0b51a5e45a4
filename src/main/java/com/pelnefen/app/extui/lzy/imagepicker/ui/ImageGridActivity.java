package com.pelnefen.app.extui.lzy.imagepicker.ui;

import android.app.Activity;

/**
 * The picker's grid; closing it without a choice answers RESULT_CANCELED.
 */
public class ImageGridActivity extends Activity {
}
