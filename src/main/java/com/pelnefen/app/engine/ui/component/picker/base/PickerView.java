package com.pelnefen.app.engine.ui.component.picker.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A horizontal row of picker columns that reports one value of type T.
 */
public abstract class PickerView<T> extends LinearLayout {

    /**
     * Background for each column; null keeps the columns' own.
     */
    protected Drawable background;

    public PickerView(Context context) {
        super(context);
        // Every constructor sets the orientation, so the columns sit side by side however the view
        // is created.
        setOrientation(HORIZONTAL);
    }

    public PickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public PickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(HORIZONTAL);
    }

    public abstract T getValue();
}
