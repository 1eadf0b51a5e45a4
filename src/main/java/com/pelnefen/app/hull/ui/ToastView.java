package com.pelnefen.app.hull.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The page's own toast, laid over its content; hidden until a toast shows.
 */
public class ToastView extends TextView {
    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
