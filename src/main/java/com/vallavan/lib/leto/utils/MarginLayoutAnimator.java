package com.vallavan.lib.leto.utils;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Moves a view by its margins; "translationX" is the left margin, for property animators.
 */
public class MarginLayoutAnimator {
    private final View view;
    private final FrameLayout.LayoutParams params;

    public MarginLayoutAnimator(View view, FrameLayout.LayoutParams params) {
        this.view = view;
        this.params = params;
    }

    /**
     * Named so that an animator on "translationX" drives the left margin; the float is cut to
     * whole pixels.
     */
    public void setTranslationX(float x) {
        params.leftMargin = (int) x;
        // Setting the params again makes the view lay out at the new margin.
        view.setLayoutParams(params);
    }

    public void setTranslation(float x, float y) {
        params.leftMargin = (int) x;
        params.topMargin = (int) y;
        view.setLayoutParams(params);
    }
}
