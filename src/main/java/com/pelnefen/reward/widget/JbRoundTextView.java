package com.pelnefen.reward.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

/**
 * A rounded text view on an orange-to-red left-to-right gradient (the video button's look).
 */
public class JbRoundTextView extends RoundTextView {

    public JbRoundTextView(Context context) {
        this(context, null);
    }

    public JbRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is a GradientDrawable, so RoundTextView rounds its corners in onSizeChanged rather
        // than replacing it.
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFFFF7A45, 0xFFFF3D3D}));
    }
}
