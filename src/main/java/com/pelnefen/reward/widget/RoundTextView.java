/*
 * Rounds its background again every time the view's size changes, because the corner radius
 * depends on the height.
 */
package com.pelnefen.reward.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view on a rounded background: its solid background colour with corners of half its height.
 */
public class RoundTextView extends TextView {

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable background = getBackground();
        // A plain colour is replaced by a GradientDrawable of the same colour, because
        // ColorDrawable cannot round its corners. Other drawable types are left as they are.
        if (background instanceof ColorDrawable) {
            GradientDrawable round = new GradientDrawable();
            round.setColor(((ColorDrawable) background).getColor());
            // Half the height makes the ends semicircles: a 40px-tall view gets a 20px radius.
            round.setCornerRadius(h / 2f);
            // After this, later size changes take the GradientDrawable branch.
            setBackground(round);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setCornerRadius(h / 2f);
        }
    }
}
