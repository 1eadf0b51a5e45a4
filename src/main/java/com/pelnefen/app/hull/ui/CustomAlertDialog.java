package com.pelnefen.app.hull.ui;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * An alert dialog in the given theme, whose content view the caller sets.
 */
public class CustomAlertDialog extends AlertDialog {
    public CustomAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
