/*
 * A progress bar whose indeterminate spinner applyTheme tints.
 */
package com.pelnefen.app.hull.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The navigation bar's spinner; theme 1 is white, others black.
 */
public class MDProgressView extends ProgressBar {
    public MDProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyTheme(int theme) {
        // One colour is used for every state; any theme but 1, such as 0 or 2, gives black.
        setIndeterminateTintList(ColorStateList.valueOf(theme == 1 ? 0xffffffff : 0xff000000));
    }
}
