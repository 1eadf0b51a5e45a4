/*
 * Draws a plain oval in a fixed red as the view's background; the dot's size comes from the layout
 * params the caller gives it.
 */
package com.pelnefen.app.engine.ui.container;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * A tab's red dot.
 */
public class RedDotView extends View {
    public RedDotView(Context context) {
        super(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xffff3b30);
        setBackground(dot);
    }
}
